/* Stand-in for iFlytek MSC's SpeechUtility (the cloud speech engine is not available here): a plain holder of the
   "appid=..." init string; nothing is contacted. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
