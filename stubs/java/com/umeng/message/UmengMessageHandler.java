/* Stand-in for Umeng Push's UmengMessageHandler: the arrival handler the app subclasses. The defaults do nothing
   (no notification is drawn here). */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
