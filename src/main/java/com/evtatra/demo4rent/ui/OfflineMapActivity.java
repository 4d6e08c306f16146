package com.evtatra.demo4rent.ui;

import com.cpih.zulin.R;

/**
 * Offline maps (离线地图): the server's page of the cities whose maps can be kept, shown in the app's web page screen.
 */
public class OfflineMapActivity extends WebViewActivity {

    @Override
    public void initWidget() {
        // Both extras must be in the intent before super.initWidget() reads them to load the page.
        getIntent().putExtra("title", getString(R.string.offline_map_title))
                .putExtra("url", "https://rental.example/static/offlinemap.htm");
        super.initWidget();
    }
}
