/* Stand-in for Umeng Share's WXCallbackActivity (WeChat share callback; WeChat is not reachable here): a plain
   Activity the app's WXEntryActivity subclasses; with no share result to handle it just closes. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
