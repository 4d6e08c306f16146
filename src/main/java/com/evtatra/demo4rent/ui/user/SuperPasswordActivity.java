/*
 * Sets the user's secondary password. The form fields are validated with FireEye, and only a
 * passing form is sent to UserPresenter.superPwd with the old and new values. Replies arrive
 * through userResult. On a BaseResp it marks the password as set on App.user() and shows the
 * server message in a dialog that closes the screen. A failure dismisses the waiting dialog and
 * re-enables the submit button.
 */
package com.evtatra.demo4rent.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.obj.resp.BaseResp;
import com.evtatra.demo4rent.presenter.user.UserPresenter;
import com.evtatra.demo4rent.ui.MainLookActivity;
import com.evtatra.demo4rent.ui.LoginActivity;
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

import org.kymjs.kjframe.ui.BindView;

/**
 * 设置二级密码
 * 
 */
public class SuperPasswordActivity extends MainLookActivity implements UserIview {

	private static final String TAG = SuperPasswordActivity.class
			.getSimpleName();

	@BindView(id = R.id.form)
	private View fv;

	@BindView(click = true, id = R.id.menu_back)
	private View backBtn;

	@BindView(click = true, id = R.id.password_btn)
	private View passwordBtn;

	@BindView(click = true, id = R.id.header_title)
	private TextView titleTv;

	@BindView(click = false, id = R.id.password_tv_old)
	private TextView tvOld;

	@BindView(click = false, id = R.id.password_tv_new)
	private TextView tvNew;

	@BindView(click = false, id = R.id.password_tv_new_again)
	private TextView tvNewAgain;

	@BindView(click = false, id = R.id.password_tips)
	private TextView password_tips;

	UserPresenter presenter;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_user_super_password);
		presenter = new UserPresenter(this);
		// Without a login the screen hands over to LoginActivity and closes itself; the presenter
		// has already been created.
		if (!App.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			this.finish();
		}
	}

	@Override
	public void initWidget() {
		titleTv.setText(aty.getString(R.string.code_super_password_set));
		titleTv.setVisibility(View.VISIBLE);

		password_tips.setText(getString(R.string.user_super_pwd_tips));

		// Both dialogs are created here and reused by the submit click and the reply handler.
		_waiting = new WaitingDialog(aty);
		_pdxqt = new PdxqtDialog(aty);
		Logger.i(TAG, "log");

		super.initWidget();
	}

	@Override
	public void initData() {

		// form is used only to look up the new-password field for the confirmation check below.
		Form form = new Form(fv);
		fireEye = new FireEye(this);

		String newPasswordNullHint = aty
				.getString(R.string.code_user_new_password_null);

		String inputOldPasswordHint = aty
				.getString(R.string.code_modify_input_old_password);
		String newPasswordConfirmHint = aty
				.getString(R.string.code_modify_confirm_new_password);

		String newAndOldPasswordHint = aty
				.getString(R.string.code_user_registe_new_old_password);

		String superPasswordLengtHint = aty
				.getString(R.string.code_super_password_length);

		// The old password is required. The new password is required and must be 6 to 8 characters
		// long, so "12345" fails and "123456" passes. The confirmation is also required.
		fireEye.add(tvOld, StaticPattern.Required.setMessage(
				inputOldPasswordHint));
		fireEye.add(tvNew,
				ValuePattern.Required.setMessage(newPasswordNullHint),
				ValuePattern.RangeLength.setFirstValue(6L).setSecondValue(8L).setMessage(superPasswordLengtHint));
		fireEye.add(tvNewAgain, StaticPattern.Required
				.setMessage(newPasswordConfirmHint));

		// The confirmation field is registered a second time for the match rule. lazy(...) reads
		// the new-password field when test() runs, not now, so "abc123" against "abc124" fails
		// with the mismatch message.
		fireEye.add(tvNewAgain,

		ValuePattern.Required,

		ValuePattern.EqualsTo
				.lazy(new TextViewLoader(form.byId(R.id.password_tv_new))).setMessage(newAndOldPasswordHint));
		super.initData();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.menu_back:
			aty.finish();
			break;
		case R.id.password_btn:
			// Both values are read before validation but sent only if every rule passed. The
			// button is then disabled and shown pressed; failure() is the only path that restores
			// it.
			String old = tvOld.getText().toString();
			String newPass = tvNew.getText().toString();
			Result result = fireEye.test();
			if (result.passed) {
				_waiting.show();
				passwordBtn.setClickable(false);
				passwordBtn.setPressed(true);
				presenter.superPwd(old, newPass);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void userResult(Object result) {
		_waiting.dismiss();
		// A BaseResp reply records the password as set (flag 1) and shows its message in a dialog
		// where only the cancel button is labelled; whatever is chosen closes the screen. A plain
		// SUCCESS string closes it straight away.
		if (result instanceof BaseResp) {
			App.user().setSuperPwSetted(1);
			BaseResp resp = (BaseResp) result;
			_pdxqt.setSubmit(false, "");
			
			_pdxqt.setCancel(true, aty.getString(R.string.code_dialog_konw));
			_pdxqt.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
				@Override
				public void OnChoose(boolean choose) {
					aty.finish();
				}
			});
			_pdxqt.show(resp.getMessage());
		} else if (Conf.NET.SUCCESS.equals(result)) {
			aty.finish();
		}
	}

	@Override
	public void failure(Object tag, Object result) {
		_waiting.dismiss();
		passwordBtn.setClickable(true);
		passwordBtn.setPressed(false);
		super.failure(tag, result);
	}
}
