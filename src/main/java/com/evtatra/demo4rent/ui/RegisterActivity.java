/*
 * Drives account sign-up. The user enters a phone number, a password twice and a verification
 * code, and can request that code from CodePresenter. The form is submitted through UserPresenter
 * only when FireEye validation passes and the agreement box is checked. Presenter answers arrive
 * through codeResult, userResult and failure, which close the waiting dialog and update the
 * buttons. A one-second Timer task shares recLen with codeResult to run the resend countdown, and
 * the agreement box can only end up checked when WebViewActivity returns Result_Register_Code to
 * onActivityResult.
 */
package com.evtatra.demo4rent.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evtatra.demo4rent.obj.resp.BaseResp;
import com.evtatra.demo4rent.presenter.user.CodePresenter;
import com.evtatra.demo4rent.presenter.user.UserPresenter;
import com.evtatra.demo4rent.uiinterface.CodeIview;
import com.evtatra.demo4rent.uiinterface.UserIview;
import com.evtatra.demo4rent.util.Logger;
import com.evtatra.demo4rent.widget.dialog.PdxqtDialog;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.cpih.zulin.R;
import com.github.yoojia.fireeye.FireEye;
import com.github.yoojia.fireeye.Form;
import com.github.yoojia.fireeye.Result;
import com.github.yoojia.fireeye.StaticPattern;
import com.github.yoojia.fireeye.TextViewLoader;
import com.github.yoojia.fireeye.ValuePattern;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class RegisterActivity extends BaseActivity implements CodeIview, UserIview {

	private final static String TAG = RegisterActivity.class.getSimpleName();

	@BindView(id = R.id.form)
	private View formView;

	@BindView(id = R.id.register_tv_name, click = false)
	private TextView nameTv;

	@BindView(id = R.id.register_tv_password, click = false)
	private TextView passwordTv;
	
	@BindView(id = R.id.register_tv_password_again, click = false)
	private TextView againTv;

	@BindView(id = R.id.register_tv_randcode, click = false)
	private TextView randCodeTv;

	@BindView(id = R.id.register_btn_randcode, click = true)
	private TextView randCodeBtn;
	
	@BindView(id = R.id.checkbox_register, click = true)
	private CheckBox mCheckBox;

	@BindView(id = R.id.register_btn, click = true)
	private View registerBtn;

	@BindView(id = R.id.header_title, click = false)
	private TextView titleTv;

	@BindView(id = R.id.menu_back, click = true)
	private View backBtn;

	/**
	 * Request code for the contract page; onActivityResult matches it so that only that page's
	 * answer can tick the agreement box.
	 */
	public static int Request_Contract_Code = 123;

	Context mContext;
	/**
	 * 倒计时
	 */
	private int recLen = -1;
	/**
	 * Countdown state: -1 means idle, codeResult sets 60 after a successful code request, and each
	 * timer tick counts down. The timer starts in initWidget and is cancelled in onDestroy.
	 */
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {

			// The Timer runs on its own thread, so view changes are posted to the UI thread.
			runOnUiThread(new Runnable() { // UI thread
				@Override
				public void run() {
					// Ticks that see recLen 60 down to 1 keep the button disabled and show the
					// remaining seconds. The tick that sees 0 restores the plain label and
					// re-enables the button, and the decrement then leaves -1 so later ticks do
					// nothing. Starting from 60, the button returns after 61 ticks.
					if (recLen >= 0) {
						randCodeBtn.setClickable(false);
						randCodeBtn.setEnabled(false);
						randCodeBtn.setText(getString(R.string.code_register_obtain) + "(" + recLen + ")");
						if (recLen == 0) {
							randCodeBtn.setText(getString(R.string.code_register_obtain));
							randCodeBtn.setClickable(true);
							randCodeBtn.setEnabled(true);
						}
						recLen--;
					}
				}
			});
		}
	};

	CodePresenter presenterCode;
	UserPresenter presenter;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_register);
		presenter = new UserPresenter(this);
		presenterCode = new CodePresenter(this);

		mContext = getApplicationContext();
	}

	@Override
	public void initWidget() {
		_waiting = new WaitingDialog(aty);
		titleTv.setText(mContext.getString(R.string.code_user_registe));
		Logger.i(TAG, "log");
		// First tick after one second, then one every second for the life of the screen; ticks
		// change nothing while recLen is below zero.
		timer.schedule(task, 1000, 1000); // timeTask

		mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click has already toggled the box, so isChecked() gives the new state. A
				// fresh tick is undone at once and the contract page opened instead, so the box
				// becomes checked only in onActivityResult; unticking simply leaves it unchecked.
				if (mCheckBox.isChecked()) {
					mCheckBox.setChecked(false);
					Intent intent_contract = new Intent(mContext, WebViewActivity.class);
					intent_contract.putExtra("title", getString(R.string.code_green_travel_regulation));
					intent_contract.putExtra("url", "https://rental.example/static/hetong.htm");
					intent_contract.putExtra("showButton", true);
					// WebViewActivity compares this class name with UserActivity's to decide
					// whether its confirm button can be pressed.
					intent_contract.putExtra("activity", RegisterActivity.class.toString());
					startActivityForResult(intent_contract, Request_Contract_Code);
				} else {
					mCheckBox.setChecked(false);
				}
			}
		});

		super.initWidget();
	}

	@Override
	public void initData() {
		final Form form = new Form(formView);
		fireEye = new FireEye(this);
		final String numberNullHint = getString(R.string.code_user_phone_number_null);
		final String numberInputHint = getString(R.string.code_user_phone_number_input);
		final String newPasswordNullHint = getString(R.string.code_user_new_password_null);
		final String codeHint = getString(R.string.code_user_registe_input_code);
		final String newPasswordHint = getString(R.string.code_user_registe_new_old_password);
		// 手机号
		fireEye.add(nameTv, StaticPattern.Required.setMessage(numberNullHint),
						StaticPattern.Mobile.setMessage(numberInputHint));
		// 密码
		fireEye.add(passwordTv, ValuePattern.Required.setMessage(newPasswordNullHint),
				ValuePattern.MinLength.setValue(6L));
		// A second rule set on the same field adds the 16-character maximum, so a password must be
		// 6 to 16 characters long.
		fireEye.add(passwordTv, ValuePattern.MinLength.setValue(6L),
				ValuePattern.MaxLength.setValue(16L));

		// 验证码
		fireEye.add(randCodeTv, StaticPattern.Required.setMessage(codeHint));

		// 确认密码
		fireEye.add(againTv, ValuePattern.Required,
				ValuePattern.EqualsTo.lazy(new TextViewLoader(form
						.byId(R.id.register_tv_password))).setMessage(newPasswordHint));

		// The confirm field's EqualsTo reads the password view lazily through the form, so it
		// compares against what is typed when test() runs, not at setup. Rule messages go to the
		// base class's messageDisplay.
		fireEye.setMessageDisplay(messageDisplay);

		super.initData();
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

		// 点击获取验证码
		case R.id.register_btn_randcode: {
			String username = nameTv.getText().toString();
			String inputPasswordHint = getString(R.string.code_user_registe_input_number);
			// A code request needs a number. The button stays enabled while the request runs; only
			// the countdown started by codeResult disables it.
			if (StringUtils.isEmpty(username)) {
				ViewInject.toast(inputPasswordHint);
			} else {
				_waiting.show();
				presenterCode.code(username);
			}
		}
			break;

		// 点击注册
		case R.id.register_btn: {
			String name = nameTv.getText().toString();
			String password = passwordTv.getText().toString();
			String randCode = randCodeTv.getText().toString();
			
			fireEye.test();
			Result r = fireEye.test();
			// After validation passes, the agreement box is checked next, with its own toast.
			if (r.passed) {
				boolean isChecked = mCheckBox.isChecked();
				if (!isChecked) {
					ViewInject.toast(getString(R.string.code_user_register_check));
				} else {
					_waiting.show();
					// The register button stays locked until an answer arrives; failure unlocks
					// it, while userResult ends the screen.
					registerBtn.setClickable(false);
					registerBtn.setPressed(true);
					presenter.register(name, password, randCode);
				}
			}
		}
			break;

		default:
			break;
		}

	}

	@Override
	public void userResult(Object result) {
		_waiting.dismiss();
		// Any BaseResp, success or error, is shown as a message in a dialog; the listener closes
		// the screen whatever the choice.
		if (result instanceof BaseResp) {
			BaseResp r = (BaseResp) result;
			String textMsg = r.getMessage();
			PdxqtDialog pdxqt = new PdxqtDialog(aty);
			pdxqt.setSubmit(false, "");
			pdxqt.setCancel(true, getString(R.string.code_dialog_konw));
			pdxqt.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
				@Override
				public void OnChoose(boolean choice) {
					aty.finish();
				}
			});

			pdxqt.show(textMsg);
		}
	}

	@Override
	public void codeResult(Object result) {
		_waiting.dismiss();
		if (result instanceof BaseResp) {
			BaseResp br = (BaseResp) result;
			ViewInject.toast(br.getMessage());
			// Code 0 starts the 60-second countdown on the next tick; any other code only shows
			// the message and leaves the button usable.
			if (br.getCode() == 0) {
				recLen = 60;
			}
		}
	}

	@Override
	public void failure(Object tag, Object result) {
		_waiting.dismiss();
		// Undoes the lock set when registering so the user can retry.
		registerBtn.setClickable(true);
		registerBtn.setPressed(false);
		super.failure(tag, result);
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks so no further updates are posted to this screen's views.
		timer.cancel();	// 停止倒计时
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.i(TAG, "onActivityResult");
		// WebViewActivity's confirm button sends an Intent with Result_Register_Code. Leaving that
		// page any other way leaves the box unchecked.
		if (data != null && requestCode == Request_Contract_Code && resultCode == WebViewActivity.Result_Register_Code) {
			mCheckBox.setChecked(true);
		}
	}
}
