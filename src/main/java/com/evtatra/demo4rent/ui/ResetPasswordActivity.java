/*
 * Drives password recovery. The user enters a phone number, requests a verification code through
 * CodePresenter, picks a photo, and submits the number, the code and the saved photo path through
 * UserPresenter.reset. The photo comes from browerImage and is scaled and saved in
 * onActivityResult, which writes the saved path into uploadTv; both validation and the submit read
 * it there. A one-second Timer task and codeResult share recLen to run the resend countdown, and
 * codeResult, userResult and failure close the waiting dialog and release the buttons.
 */
package com.evtatra.demo4rent.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatra.demo4rent.obj.resp.BaseResp;
import com.evtatra.demo4rent.presenter.user.CodePresenter;
import com.evtatra.demo4rent.presenter.user.UserPresenter;
import com.evtatra.demo4rent.uiinterface.CodeIview;
import com.evtatra.demo4rent.uiinterface.UserIview;
import com.evtatra.demo4rent.util.Logger;
import com.evtatra.demo4rent.util.PictureUtil;
import com.evtatra.demo4rent.widget.dialog.PdxqtDialog;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.cpih.zulin.R;
import com.github.yoojia.fireeye.FireEye;
import com.github.yoojia.fireeye.Form;
import com.github.yoojia.fireeye.Result;
import com.github.yoojia.fireeye.StaticPattern;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class ResetPasswordActivity extends BaseActivity implements CodeIview, UserIview {

	private final static String TAG = ResetPasswordActivity.class.getSimpleName();
	@BindView(id = R.id.form)
	private View formView;

	@BindView(id = R.id.reset_tv_name, click = false)
	private TextView nameTv;

	@BindView(id = R.id.reset_tv_randcode, click = false)
	private TextView randCodeTv;

	@BindView(id = R.id.reset_btn_randcode, click = true)
	private TextView randCodeBtn;
	
	@BindView(id = R.id.reset_btn_pic, click = true)
	private View picBtn;
	
	@BindView(id = R.id.reset_pic_banner, click = false)
	private View picBanner;

	@BindView(id = R.id.upload_idcard, click = true)
	private ImageView uploadIv;

	@BindView(id = R.id.upload_idcard_id, click = true)
	private TextView uploadTv;

	@BindView(id = R.id.reset_btn, click = true)
	private View resetBtn;

	@BindView(id = R.id.header_title, click = true)
	protected TextView titleTv;

	@BindView(id = R.id.menu_back, click = true)
	private View backBtn;

	/**
	 * 倒计时
	 */
	private int recLen = -1;
	/**
	 * recLen -1 means idle; codeResult sets 60 after a successful request, and the task below
	 * counts it down.
	 */
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {

			// Views can't be touched from the Timer thread, so the update is posted to the UI
			// thread.
			runOnUiThread(new Runnable() { // UI thread
				@Override
				public void run() {
					// While recLen is 60 down to 1, each tick shows the count on a disabled
					// button. At 0 the plain label returns and the button is re-enabled, and the
					// decrement to -1 stops further changes.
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
	UserPresenter presenterUser;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_reset_password);
		presenterCode = new CodePresenter(this);
		presenterUser = new UserPresenter(this);
	}

	@Override
	public void initWidget() {
		String title = getString(R.string.code_password_find);
		titleTv.setText(title);
		_waiting = new WaitingDialog(aty);
		// Ticks start after one second and repeat every second until onDestroy cancels the timer.
		timer.schedule(task, 1000, 1000); // timeTask
		Logger.i(TAG, "log");

		super.initWidget();
	}

	@Override
	public void initData() {
		new Form(formView);
		fireEye = new FireEye(this);
		final String numberHint = getString(R.string.code_user_registe_input_number);
		final String codeHint = getString(R.string.code_user_registe_input_code);
		final String updateHint = getString(R.string.code_upload_id_photo);
		final String numberSuccessHint = getString(R.string.code_user_phone_number_input);
		// 手机号
		fireEye.add(nameTv, StaticPattern.Required.setMessage(numberHint),
						StaticPattern.Mobile.setMessage(numberSuccessHint));
		// Mobile-number rule messages go to the base class's messageDisplay.
		fireEye.setMessageDisplay(messageDisplay);

		// 证件
		fireEye.add(uploadTv, StaticPattern.Required.setMessage(updateHint));

		// 验证码
		fireEye.add(randCodeTv, StaticPattern.Required.setMessage(codeHint));

		super.initData();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// 点击返回
		case R.id.menu_back: {
			finish();
		}
			break;
			
		
		case R.id.reset_btn_randcode: {
			String username = nameTv.getText().toString();
			// An empty number only shows a toast. Otherwise the button is disabled while the
			// request runs, and codeResult or failure re-enables it.
			if (StringUtils.isEmpty(username)) {
				ViewInject.toast(getString(R.string.code_user_registe_input_number));
			} else {
				_waiting.show();
				randCodeBtn.setClickable(false);
				randCodeBtn.setEnabled(false);
				presenterCode.codeForget(username);
			}
		}
			break;

		case R.id.reset_btn_pic: {
			// Request code 111 marks this pick for onActivityResult.
			browerImage(111);
		}
			break;
			
		// 点击重置密码
		case R.id.reset_btn: {
			String userName = nameTv.getText().toString();
			String randCode = randCodeTv.getText().toString();
			String licPic = uploadTv.getText().toString();

			// Validation requires the number, the code and the saved photo path in uploadTv. The
			// empty check below repeats the photo requirement with its own toast.
			Result r = fireEye.test();
			if (r.passed) {
				if (StringUtils.isEmpty(licPic)) {
					ViewInject.toast(getString(R.string.code_upload_id_photo));
				} else {
					_waiting.show();
					// Locked until a reply: failure unlocks it, and userResult closes the screen.
					resetBtn.setClickable(false);
					resetBtn.setPressed(true);
					presenterUser.reset(userName, randCode, licPic);
				}
			}
		}
			break;

		default:
			break;
		}

	}

	/*
	 * 选择本地图片
	 */
	private void browerImage(int reqCode) {
		// Before KitKat a generic image content picker is used; from KitKat on, a pick from
		// external image storage. Both go through a chooser and return reqCode to
		// onActivityResult.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setType("image/*");
			/* 取得相片后返回本画面 */
			startActivityForResult(Intent.createChooser(intent, getString(R.string.code_choose_a_application)),
					reqCode);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, getString(R.string.code_choose_a_application)),
					reqCode);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick changes nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else {
			Uri uri = data.getData();
			if (uri != null) {

				// Turns the content URI into a file path, which the gallery step and the scaling
				// below need.
				String filePath = PictureUtil.getRealFilePath(aty, uri);

				// Runs for every returned URI, before the request code is checked.
				PictureUtil.galleryAddPic(this, filePath);

				if (111 == requestCode) {
					Bitmap idBmp = PictureUtil.getSmallBitmap(filePath);
				
					picBanner.setVisibility(View.VISIBLE);
					uploadIv.setImageBitmap(idBmp);
					// The path returned by savePic becomes uploadTv's text, which validation
					// requires and the reset request sends as the photo.
					uploadTv.setText(PictureUtil.savePic(filePath, idBmp));
				} 
			}
		}
	}
	

	@Override
	public void userResult(Object result) {
		_waiting.dismiss();
		// Any BaseResp is shown as a message in a dialog; the listener closes the screen whatever
		// the choice.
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
		// Re-enabled on any answer. When the code is 0, the countdown set below disables the
		// button again on the next tick, within a second.
		randCodeBtn.setClickable(true);
		randCodeBtn.setEnabled(true);
		if (result instanceof BaseResp) {
			BaseResp br = (BaseResp) result;
			ViewInject.toast(br.getMessage());
			if (br.getCode() == 0) {
				recLen = 60;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown ticks once the screen is destroyed.
		timer.cancel();	// 停止倒计时
		super.onDestroy();
	}

	@Override
	public void failure(Object tag, Object result) {
		_waiting.dismiss();
		resetBtn.setClickable(true);
		resetBtn.setPressed(false);
		// A pending code request also locks the code button, so both buttons are released for a
		// retry.
		randCodeBtn.setClickable(true);
		randCodeBtn.setEnabled(true);
		
		super.failure(tag, result);
	}
}
