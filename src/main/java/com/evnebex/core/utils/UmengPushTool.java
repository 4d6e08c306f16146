/*
 * Bridges Umeng push to React Native: it takes the shared PushAgent, registers it one second after
 * construction and reports the outcome to JS. It also installs a notification-click handler and a
 * message handler on that agent. All results reach JS as events under one event name, whose "mti"
 * field says which flow sent them ("register" or "dealWithCustomAction"). For coupon, gift, order
 * and xxfb click actions, the app's MainApplication.isAppExit flag decides between emitting at
 * once and first launching MainActivity and emitting five seconds later. The device token received
 * on registration is kept in a field for getDeviceToken.
 */
package com.evnebex.core.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.evtatra.demo4rent.MainApplication;
import com.cpih.zulin.MainActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import java.util.Map;

/**
 * 友盟推送工具
 */
public class UmengPushTool {
    private final String TAG = UmengPushTool.class.getSimpleName();
    /**
     * Every event from this class goes out under this one name, so a JS listener subscribed to it
     * sees both the registration results and the click actions.
     */
    private final String EVENT_NAME = "UmengPushEventEmitter";

    private PushAgent mPushAgent;
    private Context mContext;
    private ReactApplicationContext reactContext;

    /**
     * Stays the empty string until registration succeeds; a failed registration leaves it
     * unchanged, so callers cannot tell "not yet registered" from "failed" by this value alone.
     */
    private String deviceToken = "";

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * construction must happen on a thread that has one (such as the main thread), or the
     * constructor throws.
     */
    private Handler handler = new Handler();

    public UmengPushTool(Context context, ReactApplicationContext reactContext) {
        this.mContext = context;
        this.reactContext = reactContext;

        mPushAgent = PushAgent.getInstance(context);
        // Registration is deferred by 1000 ms, while the click and message handlers below are
        // installed synchronously, so the handlers are always in place before register is called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPushAgent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String token) {
                        //注册成功会返回deviceToken
                        deviceToken = token;
                        Log.e("", "推送注册成功 deviceToken：" + deviceToken);
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putString("mti", "register");
                        writableMap.putString("retCode", "0");
                        writableMap.putString("retMessage", "友盟推送注册成功");
                        // "data" carries the token string itself; retCode "0" marks success for
                        // the JS side.
                        writableMap.putString("data", deviceToken);

                        // 调用 RN 事件发送 API
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(EVENT_NAME, writableMap);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // The code and message only reach the log; the failure event below carries
                        // retCode "-1" and has no "data" entry.
                        Log.e("", "推送注册失败：" + code + " " + message);

                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putString("mti", "register");
                        writableMap.putString("retCode", "-1");
                        writableMap.putString("retMessage", "友盟推送注册失败");

                        // 调用 RN 事件发送 API
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(EVENT_NAME, writableMap);
                    }
                });
            }
        }, 1000);

        // Installed right away, inside the constructor, so that clicks arriving before the delayed
        // registration are still routed here.
        dealWithPushInApplication();
    }

    public void initInBaseActivity() {
        // Forwards the app-start signal to the same PushAgent obtained in the constructor.
        mPushAgent.onAppStart();
    }

    private void dealWithPushInApplication() {
        //友盟接口，用来处理消息
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

            @Override
            public void openUrl(Context context, UMessage msg) {
                // Each of these three overrides keeps the SDK's default behaviour through super
                // and only adds a log line with the message title.
                super.openUrl(context, msg);
                Logger.i(TAG, "openUrl " + msg.title);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                Logger.i(TAG, "openActivity " + msg.title);
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                Logger.i(TAG, "launchApp " + msg.title);
            }

            // Chooses a branch by the "type" entry of the message extras; a missing or unknown
            // type matches no branch and the click does nothing, and the constant-first equals
            // calls never throw on a null type.
            @Override
            public void dealWithCustomAction(Context context, final UMessage msg) {
                Map<String, String> extra = msg.extra;
                String type = extra.get("type");

                if ("http".equals(type)) {
                    // 如果是类型是 http
                }else if ("coupon".equals(type)) {
                    // 如果是优惠券的通知信
                    if(MainApplication.isAppExit){
                        // 应用被彻底退出的时候需要首先启动MainActivity
                        Intent intent = new Intent(context, MainActivity.class);
                        // The callback context need not be an Activity, and starting an activity
                        // from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws, so
                        // the flag is required here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        // The 5000 ms delay gives the newly started MainActivity time to come up
                        // before the event is sent. This Handler binds to the Looper of the thread
                        // running the callback.
                        new Handler().postDelayed(
                                new Runnable() { public void run() {

                                    WritableMap writableMap = Arguments.createMap();

                                    writableMap.putString("mti", "dealWithCustomAction");
                                    writableMap.putString("retCode", "0");
                                    writableMap.putString("retMessage", "");
                                    writableMap.putString("data", "coupon");

                                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                            .emit(EVENT_NAME, writableMap);

                                } }, 5000);
                    }else {
                        // The app is still alive, so no activity is started and the event goes out
                        // immediately with the same fields as the delayed one.
                        WritableMap writableMap = Arguments.createMap();

                        writableMap.putString("mti", "dealWithCustomAction");
                        writableMap.putString("retCode", "0");
                        writableMap.putString("retMessage", "");
                        writableMap.putString("data", "coupon");

                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(EVENT_NAME, writableMap);
                    }
                }else if ("gift".equals(type)) {
                    // 如果是彩蛋领取的通知信
                    if(MainApplication.isAppExit){
                        // 应用被彻底退出的时候需要首先启动MainActivity
                        Intent intent = new Intent(context, MainActivity.class);
                        // Same launch-then-delay path as for coupons; only "data" is "gift".
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        new Handler().postDelayed(
                                new Runnable() { public void run() {

                                    WritableMap writableMap = Arguments.createMap();

                                    writableMap.putString("mti", "dealWithCustomAction");
                                    writableMap.putString("retCode", "0");
                                    writableMap.putString("retMessage", "");
                                    writableMap.putString("data", "gift");

                                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                            .emit(EVENT_NAME, writableMap);

                                } }, 5000);
                    }else {
                        WritableMap writableMap = Arguments.createMap();

                        writableMap.putString("mti", "dealWithCustomAction");
                        writableMap.putString("retCode", "0");
                        writableMap.putString("retMessage", "");
                        writableMap.putString("data", "gift");

                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(EVENT_NAME, writableMap);
                    }
                }else if ("order".equals(type)) {
                    // 如果是订单提示的通知信
                    if(MainApplication.isAppExit){
                        // 应用被彻底退出的时候需要首先启动MainActivity
                        Intent intent = new Intent(context, MainActivity.class);
                        // Same launch-then-delay path; only "data" is "order".
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        new Handler().postDelayed(
                                new Runnable() { public void run() {

                                    WritableMap writableMap = Arguments.createMap();

                                    writableMap.putString("mti", "dealWithCustomAction");
                                    writableMap.putString("retCode", "0");
                                    writableMap.putString("retMessage", "");
                                    writableMap.putString("data", "order");

                                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                            .emit(EVENT_NAME, writableMap);

                                } }, 5000);
                    }else {
                        WritableMap writableMap = Arguments.createMap();

                        writableMap.putString("mti", "dealWithCustomAction");
                        writableMap.putString("retCode", "0");
                        writableMap.putString("retMessage", "");
                        writableMap.putString("data", "order");

                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(EVENT_NAME, writableMap);
                    }
                }else if ("text".equals(type)) {
                    // 如果是文本
                    String title = extra.get("title");
                    // The dialog title comes from the "title" extra, while the body is the
                    // message's own text field. The xxfb branch instead uses msg.title.
                    String text  = msg.text;

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(title).
                            setMessage(text).
                            setPositiveButton("确认", null);
                    AlertDialog dialog = builder.create();
                    // The context is not an activity, so the dialog needs an overlay window, which from
                    // Android 8 has its own type and from Android 6 the user's leave to draw over apps.
                    dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    // canDrawOverlays exists only from API 23. Below that level the dialog is
                    // always shown; from 23 on, without the overlay permission it is built but
                    // never shown, and nothing is reported.
                    if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)) {
                        dialog.show();
                    }
                }else if ("xxfb".equals(type)) {
                    // 如果是信息发布的通知信
                    if(MainApplication.isAppExit){
                        // 应用被彻底退出的时候需要首先启动MainActivity
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        new Handler().postDelayed(
                                new Runnable() { public void run() {

                                    WritableMap writableMap = Arguments.createMap();

                                    writableMap.putString("mti", "dealWithCustomAction");
                                    writableMap.putString("retCode", "0");
                                    writableMap.putString("retMessage", "");
                                    writableMap.putString("data", "xxfb");
                                    // "params" is a JSON string assembled by hand.
                                    // JSONObject.quote adds the surrounding quotes and escapes the
                                    // values, so a title such as He said "hi" becomes "He said
                                    // \"hi\"" and the object still parses on the JS side.
                                    writableMap.putString("params", "{\"title\":" + JSONObject.quote(msg.title) + ", \"content\":" + JSONObject.quote(msg.text) + "}");

                                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                            .emit(EVENT_NAME, writableMap);

                                } }, 5000);
                    }else {
                        WritableMap writableMap = Arguments.createMap();

                        writableMap.putString("mti", "dealWithCustomAction");
                        writableMap.putString("retCode", "0");
                        writableMap.putString("retMessage", "");
                        writableMap.putString("data", "xxfb");
                        // Same fields as the delayed xxfb event, including the hand-built "params"
                        // JSON string, but emitted at once.
                        writableMap.putString("params", "{\"title\":" + JSONObject.quote(msg.title) + ", \"content\":" + JSONObject.quote(msg.text) + "}");

                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(EVENT_NAME, writableMap);
                    }
                }
            }

        };

        //使用自定义的消息处理
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                //调用super，会展示通知，不调用super，则不展示通知。
                super.dealWithNotificationMessage(context, msg);
                // The super call has already posted the notification; this override only adds a
                // log of the title.
                Logger.i(TAG, msg.title);
            }

            @Override
            public void dealWithCustomMessage(Context context, final UMessage msg) {
                // Custom (non-notification) messages get only the SDK's default handling; nothing
                // is forwarded to JS.
                super.dealWithCustomMessage(context, msg);
            }
        };

        // Both handlers take effect only once they are set on the agent; the SDK then calls them
        // for incoming messages and notification clicks.
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.setMessageHandler(messageHandler);
    }


    public void setDebugMode(boolean isDebug) {
        // Passes the flag straight through to the SDK agent.
        mPushAgent.setDebugMode(isDebug);       //测试信息
    }

    public String getDeviceToken() {
        // Returns "" until the registration callback has succeeded.
        return deviceToken;
    }
}
