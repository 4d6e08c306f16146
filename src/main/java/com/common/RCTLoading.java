package com.common;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.evnebex.core.utils.WaitingDialog;

/**
 * Shows one shared waiting dialog, created on first use and reused while the current activity
 * stays the same.
 */
public class RCTLoading extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;
    private WaitingDialog _waiting = null;
    private Activity _activity = null;
    public RCTLoading(ReactApplicationContext reactContext){
        super(reactContext);
        this.reactContext = reactContext;
    }
    @Override
    public String getName() {
        return "RCTLoading";
    }
    @ReactMethod
    public void show(){
        Activity activity = this.getCurrentActivity();
        if (_waiting == null || (activity != null && activity != _activity)) {
            // The dialog is tied to the activity that was current when it was made, so a new one is
            // made once another activity (or a recreated one) is current.
            _activity = activity;
            _waiting = new WaitingDialog(activity);
        }
        _waiting.show();

    }
    @ReactMethod
    public void dismis(){
        // Calling this before show has ever run does nothing.
        if(_waiting != null){
            _waiting.dismiss();
        }
    }
}
