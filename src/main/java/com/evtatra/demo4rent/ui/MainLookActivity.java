package com.evtatra.demo4rent.ui;

/** Base of the main screen and of the screens that share its look (theme, wallet, passwords). */
public abstract class MainLookActivity extends BaseActivity {
}
