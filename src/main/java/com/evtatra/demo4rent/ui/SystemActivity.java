/*
 * The About screen. It shows the title and the installed version name, and closes when back is
 * tapped. The version comes from PackageManager, falls back to an empty string, and is inserted
 * into the system_version format string.
 */
package com.evtatra.demo4rent.ui;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.cpih.zulin.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * About (关于我们): the app's name, its version and what it is for.
 */
public class SystemActivity extends BaseActivity {

    /**
     * The BindView annotations let the framework find these views and register click handling on
     * the back button.
     */
    @BindView(id = R.id.header_title)
    private TextView titleTv;
    @BindView(id = R.id.menu_back, click = true)
    private View backBtn;
    @BindView(id = R.id.system_version)
    private TextView versionTv;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_system);
    }

    @Override
    public void initWidget() {
        // The call to super comes first, so the bound views are ready before they are used.
        super.initWidget();
        titleTv.setText(getString(R.string.system_title));
        String version;
        // A failed lookup of this app's own package falls back to null, which is then treated the
        // same as a missing versionName.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        // versionName itself may be null, so both cases reach the empty string and the screen
        // never shows the text "null".
        if (version == null) {
            version = "";
        }
        // The format string must contain one placeholder for the version. Example: version "2.1"
        // fills it.
        versionTv.setText(String.format(getString(R.string.system_version), version));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.menu_back:
                // aty is the framework's reference to this activity. Any other click does nothing.
                aty.finish();
                break;
            default:
                break;
        }
    }
}
