/*
 * Shows the web page named by the launching Intent's title and url extras, with an optional
 * confirm button that returns Result_Register_Code to the caller. For a logged-in user, the
 * username is added to the URL as a mobile parameter, and the app cookie is set for that URL
 * before loading. Links tapped in the page load in the same WebView.
 */
package com.evtatra.demo4rent.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.ui.user.UserActivity;
import com.evtatra.demo4rent.util.Logger;
import com.cpih.zulin.R;

import org.kymjs.kjframe.ui.BindView;

public class WebViewActivity extends BaseActivity  {

	private static final String TAG = WebViewActivity.class.getSimpleName();

	@BindView(id = R.id.sys_webview, click = false)
	private WebView webView;
	
	@BindView(id = R.id.btn_contract_ok, click = true)
	private Button Btn_contract_ok;

	@BindView(id = R.id.header_title, click = true)
	private TextView titleTv;

	@BindView(id = R.id.menu_back, click = true)
	private View backBtn;
	
	/**
	 * Result code that RegisterActivity waits for before ticking its agreement box.
	 */
	public static int Result_Register_Code = 456;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_sys_web);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidget() {
		String title = aty.getIntent().getStringExtra("title");
		String url = aty.getIntent().getStringExtra("url");
		boolean isShow = aty.getIntent().getBooleanExtra("showButton", false);
		String activity=aty.getIntent().getStringExtra("activity");
		// When opened from UserActivity with the button shown, the button only shows that
		// agreement was already given and can't be pressed.
		if(UserActivity.class.toString().equals(activity)&&isShow){
			Btn_contract_ok.setText(getString(R.string.already_agree));
			Btn_contract_ok.setClickable(false);
			Btn_contract_ok.setBackgroundColor(getResources().getColor(R.color.black_12_transparent));
		}
		if(isShow){
			Btn_contract_ok.setVisibility(View.VISIBLE);
		}
		if(App.isLogin()){
			// A URL that already has a query gets "&mobile=" plus the username. Otherwise a query
			// is started with a fixed first parameter, and the mobile parameter follows it.
			if(url.contains("?")){
				url+="&mobile="+App.user().getUsername();
			}else{
				url+="?pdxqt=2016"+"&mobile="+App.user().getUsername();
			}
		}

		titleTv.setText(title);
		webView.getSettings().setJavaScriptEnabled(true);

		// 默认的缓存使用模式
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// 显示webview中缩放按钮
		webView.getSettings().setDisplayZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// The cookie is set before loadUrl so the first request carries it.
		synCookies(this, url);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		super.initWidget();
	}

	private void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Clears session cookies before writing App.getCookie() for this URL; sync then pushes the
		// change to the cookie store.
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(url, App.getCookie());
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// 点击返回
		case R.id.menu_back: {
			aty.finish();
		}
			break;
		
		case R.id.btn_contract_ok: {
			Intent intent=new Intent();
			// setResult followed by finish hands isAgree and Result_Register_Code back to the
			// caller's onActivityResult.
			intent.putExtra("isAgree",true);
			setResult(Result_Register_Code, intent);
			Logger.i(TAG, "setResult");
			finish();
		}
			break;

		default:
			break;
		}
	}
}
