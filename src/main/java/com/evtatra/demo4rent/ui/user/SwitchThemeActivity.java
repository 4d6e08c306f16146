/*
 * Lets the user pick one of three themes. Tapping a row moves the check mark, recolours the header
 * at once and stores the choice through ThemeUtil. The theme in effect when the screen opened is
 * kept in oldTheme, and isChange records whether the latest pick differs from it. Both the header
 * back button and the hardware back key go to onBack, which starts UserActivity with that flag and
 * then finishes.
 */
package com.evtatra.demo4rent.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatra.demo4rent.ui.MainLookActivity;
import com.evtatra.demo4rent.util.ThemeUtil;
import com.evtatra.demo4rent.util.ThemeUtil.Theme;
import com.cpih.zulin.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * 切换主题Activity
 * 
 * 
 */
public class SwitchThemeActivity extends MainLookActivity implements
		View.OnClickListener {
	@BindView(click = true, id = R.id.menu_back)
	private View mBtnBack;
	@BindView(click = false, id = R.id.header_title)
	private TextView mTvTitle;

	@BindView(click = true, id = R.id.view_theme_default)
	private View mBtnDefault;
	@BindView(click = true, id = R.id.view_theme_green)
	private View mBtnGreen;
	@BindView(click = true, id = R.id.view_theme_blue)
	private View mBtnBlue;

	@BindView(click = false, id = R.id.iv_theme_check_default)
	private ImageView mIvDefault;
	@BindView(click = false, id = R.id.iv_theme_check_green)
	private ImageView mIvGreen;
	@BindView(click = false, id = R.id.iv_theme_check_blue)
	private ImageView mIvBlue;
	@BindView(click = false, id = R.id.header)
	private View mHeader;
	/**
	 * Read once in setRootView, before initWidget draws the check mark from it.
	 */
	private Theme oldTheme;

	private boolean isChange = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.act_theme_switch);
		oldTheme = ThemeUtil.getTheme(aty);
	}

	@Override
	public void initWidget() {
		mTvTitle.setText(getString(R.string.user_switch_theme));
		setImageCheck(oldTheme);
	}

	@Override
	public void widgetClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.menu_back:
			onBack();
			break;
		case R.id.view_theme_default:
			changeTheme(Theme.Default);
			break;
		case R.id.view_theme_green:
			changeTheme(Theme.Green);
			break;
		case R.id.view_theme_blue:
			changeTheme(Theme.Blue);
			break;
		default:
			break;
		}
	}

	private void changeTheme(Theme theme) {
		setImageCheck(theme);
		// isChange compares with the opening theme, not the previous tap: Default, then Green,
		// then Default again leaves it false.
		if (theme == oldTheme){
			isChange = false;
		}else{
			isChange = true;
		}
		mHeader.setBackgroundColor(ThemeUtil.getThemeColor(theme));
		// The choice is saved on every tap, so leaving the screen needs no extra save step.
		ThemeUtil.setTheme(aty, theme);
	}

	private void setImageCheck(Theme theme) {
		// All three marks are hidden first so exactly one stays visible; an unmatched theme falls
		// back to the Default mark.
		mIvDefault.setVisibility(View.INVISIBLE);
		mIvGreen.setVisibility(View.INVISIBLE);
		mIvBlue.setVisibility(View.INVISIBLE);
		switch (theme) {
		case Default:
			mIvDefault.setVisibility(View.VISIBLE);
			break;
		case Green:
			mIvGreen.setVisibility(View.VISIBLE);
			break;
		case Blue:
			mIvBlue.setVisibility(View.VISIBLE);
			break;
		default:
			mIvDefault.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default handling does not close the
		// activity; onBack passes the flag on and finishes it instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onBack() {
		Intent intent = new Intent(SwitchThemeActivity.this, UserActivity.class);
		intent.putExtra("key_is_theme_change", isChange);
		startActivity(intent);
		this.finish();
	}
}
