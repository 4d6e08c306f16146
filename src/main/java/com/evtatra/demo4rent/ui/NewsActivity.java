package com.evtatra.demo4rent.ui;

import com.cpih.zulin.R;

/**
 * Special offers (特惠活动): the server's page of current offers, shown in the app's web page screen.
 */
public class NewsActivity extends WebViewActivity {

    @Override
    public void initWidget() {
        // title and url go into the intent before super.initWidget() shows the page.
        getIntent().putExtra("title", getString(R.string.news_title))
                .putExtra("url", "https://rental.example/static/news.htm");
        super.initWidget();
    }
}
