package com.evtatra.demo4rent.ui;

import com.cpih.zulin.R;

/**
 * Common questions (常见问题): the server's FAQ page, shown in the app's web page screen.
 */
public class ProblemActivity extends WebViewActivity {

    @Override
    public void initWidget() {
        // title and url are set first; super.initWidget() then shows that page.
        getIntent().putExtra("title", getString(R.string.problem_title))
                .putExtra("url", "https://rental.example/static/problem.htm");
        super.initWidget();
    }
}
