package com.evtatra.demo4rent.ui;

import com.cpih.zulin.R;
import com.evtatra.demo4rent.obj.bean.AdsBean;

/**
 * The page an advert links to: the href of the AdsBean in the "ads" extra, shown in the app's web page
 * screen. A relative href is a page of the app's server, like the advert's picture.
 */
public class AdsActivity extends WebViewActivity {

    private static final String HOST = "https://rental.example";

    @Override
    public void initWidget() {
        AdsBean ads = (AdsBean) getIntent().getSerializableExtra("ads");
        // A missing extra or href becomes "", which ends up as HOST plus "/".
        String href = ads == null || ads.getHref() == null ? "" : ads.getHref();
        // Absolute http or https links are kept; "a/b.htm" and "/a/b.htm" both become HOST +
        // "/a/b.htm".
        if (!href.startsWith("http://") && !href.startsWith("https://")) {
            href = href.startsWith("/") ? HOST + href : HOST + "/" + href;
        }
        // Set before super.initWidget() so the web page screen finds title and url in the intent.
        getIntent().putExtra("title", getString(R.string.ads_title)).putExtra("url", href);
        super.initWidget();
    }
}
