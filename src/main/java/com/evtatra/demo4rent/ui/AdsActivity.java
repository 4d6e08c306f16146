package com.evtatra.demo4rent.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evtatra.demo4rent.obj.bean.AdsBean;
import com.cpih.zulin.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * The page an advert links to: the href of the AdsBean in the "ads" extra. A relative href is a
 * page of the app's server, like the advert's picture.
 */
public class AdsActivity extends BaseActivity {

    private static final String HOST = "http://rental.example";

    @BindView(id = R.id.ads_webview)
    private WebView webView;
    @BindView(id = R.id.header_title)
    private TextView titleTv;
    @BindView(id = R.id.menu_back, click = true)
    private View backBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_ads);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initWidget() {
        super.initWidget();
        titleTv.setText(getString(R.string.ads_title));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // links open in this view, not in a browser
        webView.setWebViewClient(new WebViewClient());
        AdsBean ads = (AdsBean) getIntent().getSerializableExtra("ads");
        if (ads != null && ads.getHref() != null && ads.getHref().length() > 0) {
            webView.loadUrl(absolute(ads.getHref()));
        }
    }

    private static String absolute(String href) {
        if (href.startsWith("http://") || href.startsWith("https://")) {
            return href;
        }
        return href.startsWith("/") ? HOST + href : HOST + "/" + href;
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
