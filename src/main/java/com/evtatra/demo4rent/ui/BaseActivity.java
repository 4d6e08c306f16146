package com.evtatra.demo4rent.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.obj.resp.BaseResp;
import com.evtatra.demo4rent.util.Helper;
import com.evtatra.demo4rent.util.ThemeUtil;
import com.evtatra.demo4rent.widget.dialog.PdxqtDialog;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.cpih.zulin.R;
import com.github.yoojia.fireeye.FireEye;
import com.github.yoojia.fireeye.MessageDisplay;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * Base of the native screens: the waiting and confirm dialogs, form checking, the default answers to
 * a presenter's failure, logout and wait, and navigation to a point.
 */
public abstract class BaseActivity extends KJActivity {

    /**
     * Not created here; a subclass must set these before it uses them.
     */
    protected WaitingDialog _waiting;
    protected PdxqtDialog _pdxqt;
    protected FireEye fireEye;
    /** Shows a form field's failed check on the field itself. */
    protected MessageDisplay messageDisplay = new MessageDisplay() {
        @Override
        public void show(TextView field, String message) {
            // Focus is requested so the error is shown on the field at once.
            field.setError(message);
            field.requestFocus();
        }

        @Override
        public void dismiss(TextView field) {
            field.setError(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = (App) getApplication();
        // umengPushTool may be null; push setup then runs only when it exists.
        if (app.umengPushTool != null) {
            app.umengPushTool.initInBaseActivity();
        }
        // the chosen theme (SwitchThemeActivity) colours the header of a screen that has one
        View header = findViewById(R.id.header);
        // A layout without R.id.header is left uncoloured.
        if (header != null) {
            header.setBackgroundColor(ThemeUtil.getThemeColor(ThemeUtil.getTheme(this)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each screen's onResume overwrites these, so they always describe the screen last
        // resumed.
        App.appPause = false;
        App.currentActivityName = getClass().getSimpleName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stays true until the next screen's onResume clears it.
        App.appPause = true;
    }

    /** True when a user is signed in; otherwise opens the login screen. */
    public boolean isLogin() {
        // Not signed in: login opens and false tells the caller to stop.
        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
        return true;
    }

    /**
     * Starts navigation from the device's last known position in App.g_lat/g_lng to the given
     * point; both are converted from GPS coordinates before use.
     */
    public void guide(double lat, double lng, boolean isDriveMode) {
        Bundle bundle = new Bundle();
        // 终点坐标
        NaviLatLng endLatlng = Helper.convertFromGPS_navi(lat, lng);
        //起点坐标
        LatLng LL = Helper.convertFromGPS(App.g_lat, App.g_lng);
        // Copied field by field, because navigation takes its own NaviLatLng type rather than
        // LatLng.
        NaviLatLng startLatlng = new NaviLatLng(LL.latitude, LL.longitude);
        bundle.putParcelable("endLatlng", endLatlng);
        bundle.putParcelable("startLatlng", startLatlng);
        bundle.putBoolean("isDriveMode", isDriveMode);
        // The activity's intent is retargeted and reused, so it keeps any earlier extras and the
        // next launch sees this class change.
        getIntent().setClass(this, GPSNaviActivity.class);
        getIntent().putExtras(bundle);
        startActivity(getIntent());
    }

    public Drawable getTransparent() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /** A request failed: shows the server's message, or what went wrong on the way. */
    public void failure(Object tag, Object result) {
        // Any other result, null included, shows no toast.
        if (result instanceof BaseResp) {
            ViewInject.toast(((BaseResp) result).getMessage());
        } else if (result instanceof String) {
            ViewInject.toast((String) result);
        }
    }

    /** The session has ended: the user is signed out and asked to sign in again. */
    public void logout(Object result) {
        // User and order are both cleared before login opens, so neither outlives the ended
        // session.
        App.setUser(null);
        App.setOrder(null);
        startActivity(new Intent(this, LoginActivity.class));
    }

    /** The same request is still under way. */
    public void wait(Object result) {
    }
}
