package com.evtatra.demo4rent.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cpih.zulin.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * Offline maps (离线地图): the server's page about the city maps to keep on the phone.
 */
public class OfflineMapActivity extends BaseActivity {

    private static final String URL = "http://rental.example/static/offlinemap.htm";

    @BindView(id = R.id.offline_map_webview)
    private WebView webView;
    @BindView(id = R.id.header_title)
    private TextView titleTv;
    @BindView(id = R.id.menu_back, click = true)
    private View backBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_offline_map);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initWidget() {
        super.initWidget();
        titleTv.setText(getString(R.string.offline_map_title));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // links open in this view, not in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(URL);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.menu_back:
                aty.finish();
                break;
            default:
                break;
        }
    }
}
