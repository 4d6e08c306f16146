/* Stand-in for Umeng Push's UMessage: a plain push message with the fields the app and PushAgent.deliver read.
   display_type "custom" is a custom (silent) message, anything else a notification; after_open is one of
   go_app / go_url / go_activity / go_custom. */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String AFTER_OPEN_GO_APP = "go_app";
    public static final String AFTER_OPEN_GO_URL = "go_url";
    public static final String AFTER_OPEN_GO_ACTIVITY = "go_activity";
    public static final String AFTER_OPEN_GO_CUSTOM = "go_custom";

    public String display_type = DISPLAY_TYPE_NOTIFICATION;
    public String after_open = AFTER_OPEN_GO_APP;
    public String title;
    public String text;
    public String url;
    public String activity;
    public String custom;
    public Map<String, String> extra = new HashMap<String, String>();
}
