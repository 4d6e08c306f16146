/*
 * Shows and edits the logged-in user's profile: name, email, ID number, role, up to four document
 * photos and an avatar. The presenter loads the profile, which comes back through userResult and
 * is drawn by setViewData. Each photo slot is filled from a server path or from a local file taken
 * from the gallery or camera, and the request code passed through the picker decides which slot
 * onActivityResult updates. Submitting validates the text fields, requires the first three photos
 * and sends everything through presenter.update, asking for confirmation when the ID number or a
 * photo path differs from the user stored in App. The two popup windows are built in initWidget,
 * and clicks and results then depend on them.
 */
package com.evtatra.demo4rent.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.obj.bean.UserBean;
import com.evtatra.demo4rent.obj.resp.UpdateUserResp;
import com.evtatra.demo4rent.presenter.user.UserPresenter;
import com.evtatra.demo4rent.ui.BaseActivity;
import com.evtatra.demo4rent.ui.LoginActivity;
import com.evtatra.demo4rent.uiinterface.UserIview;
import com.evtatra.demo4rent.util.Logger;
import com.evtatra.demo4rent.util.PictureUtil;
import com.evtatra.demo4rent.widget.dialog.PdxqtDialog;
import com.evtatra.demo4rent.widget.dialog.PdxqtDialog.OnChooseListener;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.cpih.zulin.R;
import com.github.yoojia.inputs.AndroidNextInputs;
import com.github.yoojia.inputs.InputsAccess;
import com.github.yoojia.inputs.StaticScheme;
import com.github.yoojia.inputs.ValueScheme;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Each profile load and update reply comes back through userResult, the UserIview callback.
 */
public class UserInformationActivity extends BaseActivity implements
		UserIview {

	/**
	 * With click = true, taps on the bound view are routed to widgetClick; views bound with click
	 * = false are only read or written.
	 */
	@BindView(id = R.id.menu_back, click = true)
	private TextView backBtn;
	@BindView(id = R.id.header_title, click = true)
	private TextView titleTv;
	@BindView(id = R.id.user_information_tv_name, click = false)
	private TextView nameTv;
	@BindView(id = R.id.user_information_tv_email, click = false)
	private TextView emailTv;
	@BindView(id = R.id.user_information_tv_state, click = false)
	private TextView userState;
	@BindView(id = R.id.user_tv_idcard, click = false)
	private TextView idcardTv;
	@BindView(id = R.id.user_btn, click = true)
	private View userBtn;

	@BindView(id = R.id.add_user_id_pic, click = true)
	private ImageView idPicAdd;
	/**
	 * The text of each path TextView is the slot's real state. Empty means no picture, and
	 * otherwise it holds a server-relative path or a local file path. The submit check, the change
	 * comparison and the update all read this text, not the image.
	 */
	@BindView(id = R.id.tv_id_pic_path, click = false)
	private TextView idPicTv;
	@BindView(id = R.id.add_user_handid_pic, click = true)
	private ImageView handidPicAdd;
	@BindView(id = R.id.tv_handid_pic_path, click = false)
	private TextView handidPicTv;
	@BindView(id = R.id.add_user_lic_pic, click = true)
	private ImageView licPicAdd;
	@BindView(id = R.id.tv_lic_pic_path, click = false)
	private TextView licPicTv;
	@BindView(id = R.id.add_user_other_pic, click = true)
	private ImageView otherPicAdd;
	@BindView(id = R.id.tv_other_pic_path, click = false)
	private TextView otherCardTv;
	@BindView(id = R.id.user_iv_header, click = true)
	private ImageView mIvHeader;

	@BindView(id = R.id.bt_user_information_choose_role, click = true)
	private ImageView btnChooseRole;
	@BindView(id = R.id.tv_user_information_role, click = false)
	private TextView tvRoleChoose;

	/**
	 * The visibility of this row decides whether otherPic is sent on submit, and updateOtherPic
	 * and setViewData toggle it from the role.
	 */
	@BindView(id = R.id.label_other_pic, click = false)
	private View otherPicLable;
	@BindView(id = R.id.tv_other_pic_hint, click = false)
	private TextView tvOtherPicHint;
	
	/**
	 * Camera output path set by takePic. onActivityResult reads the photo back from here rather
	 * than from the result intent.
	 */
	private String filePath;
	private File file;

	/**
	 * Tells onActivityResult whether the last picker was the camera (true) or the gallery (false).
	 * takePic and gallerChoosePic set it just before launching.
	 */
	public static boolean isTakePic = false;

	/**
	 * Starts as an empty bean so the slot viewers' getters have an object before the profile
	 * arrives, and is replaced in userResult.
	 */
	private UserBean user = new UserBean();
	UserPresenter presenter;
	private PopupWindow picChoosePopWindow;
	private PopupWindow rolePopupWindow;
	/**
	 * Null until setViewData or a role tap sets it. updateOtherPic handles null the same way as
	 * Social and hides the extra photo row.
	 */
	private ROLE mRole;
	private String mRoleString;

	/**
	 * Validation rules for name, email and ID number, built in initData and run by the submit
	 * button.
	 */
	AndroidNextInputs inputs;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_user_information);
		_waiting = new WaitingDialog(aty);
		presenter = new UserPresenter(this);
		if (!App.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// The avatar picker uses request code 555. The ID-photo viewer below also uses 555, and
		// onActivityResult tells the two apart by result code: RESULT_OK comes from the picker and
		// 999 from the viewer.
		case R.id.user_iv_header:
			showPicPopWindow(555);
			break;
		case R.id.bt_user_information_choose_role:
			showRolePopWindow();
			break;
		// A filled slot opens the viewer on the server copy of the stored path, and an empty slot
		// opens the picker. Viewer codes 555, 666, 777, 888 and picker codes 111, 222, 333, 444
		// each map to the ID, hand-held ID, license and other slot in that order.
		case R.id.add_user_id_pic:
			if (null != idPicTv.getText()
					&& !idPicTv.getText().equals("")) {
				Intent intent = new Intent(this, UserShowPicActivity.class);
				intent.putExtra("image_url", "https://rental.example"
						+ user.getIdPic());
				startActivityForResult(intent, 555);
			} else {
				showPicPopWindow(111);
			}

			break;
		case R.id.add_user_handid_pic:
			if (null != handidPicTv.getText()
					&& !handidPicTv.getText().equals("")) {
				Intent intent = new Intent(this, UserShowPicActivity.class);
				intent.putExtra("image_url", "https://rental.example"
						+ user.getHandidPic());
				startActivityForResult(intent, 666);
			} else {
				showPicPopWindow(222);
			}
			break;
		case R.id.add_user_lic_pic:
			if (null != licPicTv.getText()
					&& !licPicTv.getText().equals("")) {
				Intent intent = new Intent(this, UserShowPicActivity.class);
				intent.putExtra("image_url", "https://rental.example"
						+ user.getDriverLicensePic());
				startActivityForResult(intent, 777);
			} else {
				showPicPopWindow(333);
			}

			break;
		case R.id.add_user_other_pic:
			if (null != otherCardTv.getText()
					&& !otherCardTv.getText().equals("")) {
				Intent intent = new Intent(this, UserShowPicActivity.class);
				intent.putExtra("image_url", "https://rental.example"
						+ user.getOtherPic());
				startActivityForResult(intent, 888);
			} else {
				showPicPopWindow(444);
			}
			break;
		case R.id.user_btn:
			// Runs the rules added in initData; when any field fails, nothing below runs.
			boolean passed = inputs.test();

			if (passed) {
				// Only the first missing photo is reported, in the order ID, hand-held ID,
				// license. For example, if both the ID and license photos are missing, only the ID
				// hint is shown. The other photo is not required here.
				String msg = "";

				if (null != idPicTv.getText()
						&& !idPicTv.getText().equals("")) {
					if (null != handidPicTv.getText()
							&& !handidPicTv.getText().equals("")) {
						if (null != licPicTv.getText()
								&& !licPicTv.getText().equals("")) {
						} else {
							msg = getString(R.string.car_license_picture_hint);
						}
					} else {
						msg = getString(R.string.id_card_picture_handled_hint);
					}

				} else {
					msg = getString(R.string.input_id_card_picture_hint);
				}
				if (!msg.equals("")) {
					// Information-only dialog: the submit button is hidden and the single
					// acknowledge button just closes it.
					PdxqtDialog pdxqt = new PdxqtDialog(aty);
					pdxqt.setSubmit(false, "");
					pdxqt.setCancel(true, getString(R.string.code_dialog_konw));
					pdxqt.SetOnChooseListener(new OnChooseListener() {
						@Override
						public void OnChoose(boolean b) {

						}
					});

					pdxqt.show(msg);
					return;
				}

				String sex = "";
				// Sex is sent as a localized word: 0 maps to the man string and any other value to
				// the woman string.
				if (user.getSex() == 0) {
					sex = getString(R.string.man);
				} else {
					sex = getString(R.string.woman);
				}

				// Captured as finals so the confirmation listener can still use them after this
				// click has returned.
				final String idcard = idcardTv.getText().toString();
				final String realname = nameTv.getText().toString();
				final String email = emailTv.getText().toString();
				final String licPic = licPicTv.getText().toString();
				final String handidPic = handidPicTv.getText().toString();
				final String idPic = idPicTv.getText().toString();
				final String otherPic = otherCardTv.getText().toString();
				final String s = sex;
				
				// Only the ID number and the four photo paths are compared, so a name or email
				// edit alone submits straight away. A newly picked local file path never equals
				// the stored server path, so it always triggers the confirmation.
				if (idcard.equals(App.user().getIdcard())
						&& licPic.equals(App.user()
								.getDriverLicensePic())
						&& handidPic.equals(App.user().getHandidPic())
						&& idPic.equals(App.user().getIdPic())
						&& otherPic.equals(App.user().getOtherPic())) {
					// Nothing changed: submit without asking for confirmation
					_waiting.show();
					// The button stays disabled and pressed so a second tap cannot send another
					// update while this one runs.
					userBtn.setClickable(false);
					userBtn.setPressed(true);
					// The other-photo path is sent only while its row is visible, which means the
					// role is not Social and not unset.
					if (otherPicLable.getVisibility() == View.VISIBLE) {
						presenter.update(realname, email, s, "",
								idcard, licPic, handidPic, idPic, otherPic);
					} else {
						presenter.update(realname, email, s, "",
								idcard, licPic, handidPic, idPic);
					}
				} else {
					// The update starts only if the user confirms; cancelling leaves every field
					// as it was.
					PdxqtDialog pdxqt = new PdxqtDialog(aty);
					pdxqt.setSubmit(true, getString(R.string.dialog_confirm));
					pdxqt.setCancel(true, getString(R.string.dialog_cancle));
					pdxqt.SetOnChooseListener(new OnChooseListener() {
						@Override
						public void OnChoose(boolean b) {
							if (b) {
								_waiting.show();
								userBtn.setClickable(false);
								userBtn.setPressed(true);
								if (otherPicLable.getVisibility() == View.VISIBLE) {
									presenter.update(realname, email, s, "",
											idcard, licPic, handidPic, idPic,otherPic);
								} else {
									presenter.update(realname, email, s, "",
											idcard, licPic, handidPic, idPic);
								}
							}
						}
					});
					pdxqt.show(getString(R.string.submit_sure_check));
					break;
				}

			}
			break;
		case R.id.menu_back:
			aty.finish();
			break;
		}

	}

	private void initChoosePicPopWindow() {
		// Builds the reusable photo-source popup once. Each showPicPopWindow call then rebinds its
		// buttons for a specific slot.
		View contentView = getLayoutInflater().inflate(
				R.layout.dialog_pic_choose, null);
		picChoosePopWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		picChoosePopWindow.setTouchable(true);
		picChoosePopWindow.setOutsideTouchable(true);
		// A background drawable, even one with a null bitmap, lets a PopupWindow close on an
		// outside touch.
		picChoosePopWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		picChoosePopWindow.setAnimationStyle(R.style.anim_menu_bottombar);
		// Undoes the 0.7 dimming applied when the popup opens, however it closes.
		picChoosePopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlaph(1.0f);
			}
		});
	}

	/**
	 * Dims the window, then reattaches the three button listeners so that gallery and camera carry
	 * this call's request code. The popup is shown only if the root layout is found.
	 */
	private void showPicPopWindow(final int number) {
		backgroundAlaph(0.7f);

		View contentView = picChoosePopWindow.getContentView();
		TextView tvTakePic = (TextView) contentView.findViewById(R.id.tv_take_pic);
		TextView tvGalleryPic = (TextView) contentView
				.findViewById(R.id.tv_gallery_pic);
		TextView cancle = (TextView) contentView
				.findViewById(R.id.tv_cancle_pic);
		tvGalleryPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gallerChoosePic(number);
			}
		});

		tvTakePic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePic(number);
			}
		});

		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				picChoosePopWindow.dismiss();
			}
		});

		View view = findViewById(R.id.user_information_layout);
		if (view != null)
			picChoosePopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 拍照获取图片
	 */
	private void takePic(int number) {
		// Saves the photo as myImage/<timestamp>.jpg on external storage, with the name following
		// the yyyy-MM-dd HH.mm.ss pattern. EXTRA_OUTPUT makes the camera write to that path.
		isTakePic = true;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
		String name = format.format(new Date());
		String sdkPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File file = new File(sdkPath, "myImage");
		file.mkdirs();

		filePath = sdkPath + "/myImage/" + name + ".jpg";

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
		startActivityForResult(intent, number);
	}

	/**
	 * 进入相册选择图片
	 */
	private void gallerChoosePic(int reqCode) {
		// Below API 19 the request uses ACTION_GET_CONTENT, and otherwise ACTION_PICK on external
		// images. Both go through a chooser with the same request code, so the slot mapping in
		// onActivityResult is unchanged.
		isTakePic = false;
		if (Build.VERSION.SDK_INT < 19) {
			Intent intentFromGallery = new Intent();
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			intentFromGallery.setType("image/*"); // 设置文件类型
			startActivityForResult(Intent.createChooser(intentFromGallery,
					getString(R.string.choose_a_picture)), reqCode);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent,
					getString(R.string.choose_a_picture)), reqCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both popups are closed on any result, which needs initWidget to have created them.
		if (rolePopupWindow.isShowing()) {
			rolePopupWindow.dismiss();
		}
		if (picChoosePopWindow.isShowing()) {
			picChoosePopWindow.dismiss();
		}

		if (resultCode == Activity.RESULT_OK) {
			// Gallery result: the content Uri is resolved to a file path, the bitmap is
			// downsampled and resized for the 280 by 300 slot, and the path is written into the
			// slot's TextView so submit sends it.
			if (!isTakePic) {
				Uri uri = data.getData();
				if (null != uri) {
					String pathFromContent = PictureUtil.getRealFilePath(aty, uri);
					Bitmap btm = PictureUtil.getSmallBitmap(pathFromContent);
					btm = PictureUtil.zoomImg(btm,
							280, 300);
					if (requestCode == 111) {
						idPicAdd.setImageBitmap(btm);
						idPicTv.setText(pathFromContent);
					} else if (requestCode == 222) {
						handidPicAdd.setImageBitmap(btm);
						handidPicTv.setText(pathFromContent);
					} else if (requestCode == 333) {
						licPicAdd.setImageBitmap(btm);
						licPicTv.setText(pathFromContent);
					} else if (requestCode == 444) {
						otherPicAdd.setImageBitmap(btm);
						otherCardTv.setText(pathFromContent);
					} else if (requestCode == 555) {
						mIvHeader.setImageBitmap(btm);
						presenter.header(pathFromContent);
					}
				}
			} else {
				// Camera result: storage must be mounted, filePath must be set and the decoded
				// bitmap must be non-null. If any check fails, the method returns without touching
				// a slot.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Logger.i("TestFile",
							"SD card is not avaiable/writeable right now.");
					return;
				}
				if (filePath == null || filePath.equals("")) {
					return;
				}
				Bitmap btm = PictureUtil.getSmallBitmap(filePath);
				if (btm == null) {
					return;
				}
				btm = PictureUtil.zoomImg(btm, 280, 300);

				if (requestCode == 111) {
					idPicAdd.setImageBitmap(btm);
					idPicTv.setText(filePath);

				} else if (requestCode == 222) {
					handidPicAdd.setImageBitmap(btm);
					handidPicTv.setText(filePath);

				} else if (requestCode == 333) {
					licPicAdd.setImageBitmap(btm);
					licPicTv.setText(filePath);

				} else if (requestCode == 444) {
					otherPicAdd.setImageBitmap(btm);
					otherCardTv.setText(filePath);

				} else if (requestCode == 555) {
					mIvHeader.setImageBitmap(btm);
					presenter.header(filePath);

				}
			}
		}

		// The viewer returns 999 with an isChange flag and a new path. Only when isChange is true
		// does the slot take the new local image and path, and request 555 here means the ID
		// photo, not the avatar.
		if (requestCode == 555 && resultCode == 999) {
			boolean isChange = data.getBooleanExtra("isChange", false);
			if (isChange) {
				String filePath = data.getStringExtra("path");
				if (filePath == null || filePath.equals("")) {
					return;
				}
				Logger.i("TestPic", "intent filePath = " + filePath);
				Bitmap btm = PictureUtil.getSmallBitmap(filePath);
				btm = PictureUtil.zoomImg(btm,
						280, 300);

				idPicAdd.setImageBitmap(btm);
				idPicTv.setText(filePath);
			}

		}
		if (requestCode == 666 && resultCode == 999) {
			boolean isChange = data.getBooleanExtra("isChange", false);
			if (isChange) {
				String filePath = data.getStringExtra("path");
				if (filePath == null || filePath.equals("")) {
					return;
				}
				Bitmap btm = PictureUtil.getSmallBitmap(filePath);
				if (btm == null) {
					return;
				}
				btm = PictureUtil.zoomImg(btm,
						280, 300);

				handidPicAdd.setImageBitmap(btm);
				handidPicTv.setText(filePath);
			}

		}
		if (requestCode == 777 && resultCode == 999) {
			boolean isChange = data.getBooleanExtra("isChange", false);
			Logger.i("pic", isChange + " ");
			if (isChange) {
				String filePath = data.getStringExtra("path");
				if (filePath == null || filePath.equals("")) {
					return;
				}
				Bitmap btm = PictureUtil.getSmallBitmap(filePath);
				if (btm == null) {
					return;
				}
				btm = PictureUtil.zoomImg(btm,
						280, 300);
				Logger.i("pic", btm.getByteCount() + "");
				licPicAdd.setImageBitmap(btm);
				licPicTv.setText(filePath);
			}
		}
		if (requestCode == 888 && resultCode == 999) {
			boolean isChange = data.getBooleanExtra("isChange", false);
			if (isChange) {
				String filePath = data.getStringExtra("path");
				if (filePath == null || filePath.equals("")) {
					return;
				}
				Bitmap btm = PictureUtil.getSmallBitmap(filePath);
				if (btm == null) {
					return;
				}
				btm = PictureUtil.zoomImg(btm,
						280, 300);
				otherPicAdd.setImageBitmap(btm);
				otherCardTv.setText(filePath);
			}
		}
	}

	/**
	 * setViewData maps the server role numbers onto this enum: 1 Teacher, 2 Student, 3 GongWu, 4
	 * Social, 5 Staff.
	 */
	public enum ROLE {
		Teacher, Student,Social,Staff,GongWu
	}

	/**
	 * Configured like the photo popup: full width, touch outside to close, and full brightness
	 * restored on dismiss.
	 */
	private void initRolePopWindow() {
		View contentView = getLayoutInflater().inflate(
				R.layout.role_choose_dialog, null);
		rolePopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		rolePopupWindow.setTouchable(true);
		rolePopupWindow.setOutsideTouchable(true);
		rolePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		// 设置好参数之后再show
		rolePopupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

		rolePopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlaph(1.0f);
			}
		});
		
	}
	
	/**
	 * Teacher, Staff and GongWu show the extra photo row with hint type 1, and Student shows it
	 * with hint type 2. Social or no role hides it, so submit then leaves out otherPic.
	 */
	private void updateOtherPic() {
		if (mRole == ROLE.GongWu||mRole == ROLE.Staff||mRole == ROLE.Teacher) {
			otherPicLable.setVisibility(View.VISIBLE);
			tvOtherPicHint.setHint(getString(R.string.upload_pic_type_1));
		} else if (mRole == ROLE.Student) {
			otherPicLable.setVisibility(View.VISIBLE);
			tvOtherPicHint.setHint(getString(R.string.upload_pic_type_2));
		} else {
			otherPicLable.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared by all five role rows in the popup. It closes the popup, records the role and its
	 * label, then refreshes the extra photo row. An unknown id keeps the previous role.
	 */
	private OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (rolePopupWindow.isShowing()) {
				rolePopupWindow.dismiss();
			}
			switch (v.getId()) {
			case R.id.choose_role_teacher:
				mRole = ROLE.Teacher;
				mRoleString = getString(R.string.role_teacher);
				break;
			case R.id.choose_role_student:
				mRole = ROLE.Student;
				mRoleString = getString(R.string.role_student);
				break;
			case R.id.choose_role_gongwu:
				mRole = ROLE.GongWu;
				mRoleString = getString(R.string.role_gongwu);
				break;
			case R.id.choose_role_stuff:
				mRole = ROLE.Staff;
				mRoleString = getString(R.string.role_stuff);
				break;
			case R.id.choose_role_social:
				mRole = ROLE.Social;
				mRoleString = getString(R.string.role_social);
				break;
			}
			tvRoleChoose.setText(mRoleString);
			
			updateOtherPic();
		}
	};

	/**
	 * Called on every popup open; reattaching the same listener each time has no extra effect.
	 */
	private void initRoleTextView() {
		View contentView = rolePopupWindow.getContentView();
		TextView teacherView = (TextView) contentView.findViewById(R.id.choose_role_teacher);
		teacherView.setOnClickListener(click);
		
		TextView studentView = (TextView) contentView.findViewById(R.id.choose_role_student);
		studentView.setOnClickListener(click);
		
		TextView stuffView = (TextView) contentView.findViewById(R.id.choose_role_stuff);
		stuffView.setOnClickListener(click);
		
		TextView socialView = (TextView) contentView.findViewById(R.id.choose_role_social);
		socialView.setOnClickListener(click);
		
		TextView gongwuView = (TextView) contentView.findViewById(R.id.choose_role_gongwu);
		gongwuView.setOnClickListener(click);
	}

	private void initRoleRadio() {
		View contentView = rolePopupWindow.getContentView();
		RadioGroup roleGroup = (RadioGroup) contentView
				.findViewById(R.id.role_choose_radio_group);
		Button roleBtn = (Button) contentView.findViewById(R.id.role_confrim_btn);
		roleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rolePopupWindow.dismiss();
				if (mRoleString == null || mRoleString.equals(""))
					mRoleString = "选择注册身份";
				tvRoleChoose.setText(mRoleString);
				updateOtherPic();
			}
		});
		roleGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						rolePopupWindow.dismiss();
						switch (checkedId) {
						case R.id.role_teacher:
							mRole = ROLE.Teacher;
							mRoleString = getString(R.string.role_teacher);
							break;
						case R.id.role_student:
							mRole = ROLE.Student;
							mRoleString = getString(R.string.role_student);
							break;
						case R.id.role_gongwu:
							mRole = ROLE.GongWu;
							mRoleString = getString(R.string.role_gongwu);
							break;
						case R.id.role_staff:
							mRole = ROLE.Staff;
							mRoleString = getString(R.string.role_stuff);
							break;
						case R.id.role_social:
							mRole = ROLE.Social;
							mRoleString = getString(R.string.role_social);
							break;
						}
					}
				});
	}

	/**
	 * Dims the window and shows the role popup only when the root layout is found.
	 */
	private void showRolePopWindow() {
		initRoleTextView();
		View view = findViewById(R.id.user_information_layout);
		if (view != null) {
			backgroundAlaph(0.7f);
			rolePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}
	private WaitingDialog mWaitingDialog;
	@Override
	public void initData() {
		presenter.get();
		_waiting.show();

		inputs = new AndroidNextInputs();
		InputsAccess access = new InputsAccess(this);
		// The name is required and must be 2 to 10 characters. The email must be present and
		// well-formed, and the ID number must be present and pass the Chinese ID card check.
		inputs.add(access.findTextView(R.id.user_information_tv_name),
				StaticScheme.Required().msgOnFail(
						getString(R.string.name_null_hint)),
				ValueScheme.MinLength(2), ValueScheme.MaxLength(10));
		inputs.add(access.findTextView(R.id.user_information_tv_email),
				StaticScheme.Required().msgOnFail(
						getString(R.string.email_null_hint)),
				StaticScheme.Email().msgOnFail(
						getString(R.string.input_email_hint)));
		inputs.add(access.findTextView(R.id.user_tv_idcard),
				StaticScheme.Required().msgOnFail(
						getString(R.string.id_number_null_hint)),
				StaticScheme.ChineseIDCard().msgOnFail(
						getString(R.string.input_id_number_hint)));

		file = new File("/sdcard/myImage/");
		file.mkdirs();

		super.initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titleTv.setText(getString(R.string.personal_information));
		backBtn.setTypeface(App.iconfont);
		// With no key listener the state field shows text but cannot be typed into.
		userState.setKeyListener(null);

		initChoosePicPopWindow();

		initRolePopWindow();
	}

	@Override
	public void userResult(Object result) {
		_waiting.dismiss();
		dismissWaitingDialog();
		if (result instanceof UpdateUserResp) {
			initData();
			UpdateUserResp r = (UpdateUserResp) result;
			String textMsg = r.getMessage();
			App.setUser(r.getData().getUser());

			PdxqtDialog pdxqt = new PdxqtDialog(aty);
			pdxqt.setSubmit(false, "");
			pdxqt.setCancel(true, getString(R.string.code_dialog_konw));
			pdxqt.SetOnChooseListener(new OnChooseListener() {
				@Override
				public void OnChoose(boolean b) {
					aty.finish();
				}

			});
			pdxqt.show(textMsg);
		} else if (result instanceof UserBean) {
			user = (UserBean) result;
			App.setUser(user);
			setViewData();
		} else if (result instanceof Conf.NET) {
		}
	}

	/**
	 * Maps state codes 1 to 6 to labels, and any other value keeps the initial-state label.
	 */
	private void setViewData() {

		if (null != user) {

			String state = getString(R.string.init_state);
			if (user.getState() == 1) {
				state = getString(R.string.effienct_state);
			} else if (user.getState() == 2) {
				state = getString(R.string.money_liability);
			} else if (user.getState() == 3) {
				state = getString(R.string.check_time);
			} else if (user.getState() == 4) {
				state = getString(R.string.pass_failure);
			} else if (user.getState() == 5) {
				state = getString(R.string.invalid);
			} else if (user.getState() == 6) {
				state = getString(R.string.reset_password);
			}
            
			// Roles 1 to 5 set the label, the enum and, except for Social, the other-photo hint.
			// Any other role number keeps the choose-role prompt and leaves mRole as it was.
			mRoleString = getString(R.string.choose_role_hint);
			if (user.getRole() == 1) {
				mRoleString = getString(R.string.role_teacher);
				mRole = ROLE.Teacher;
				tvOtherPicHint.setText(getString(R.string.upload_pic_type_1));
			} else if (user.getRole() == 2) {
				mRoleString = getString(R.string.role_student);
				mRole = ROLE.Student;
				tvOtherPicHint.setText(getString(R.string.upload_pic_type_2));
			} else if (user.getRole() == 3) {
				mRoleString = getString(R.string.role_gongwu);
				mRole = ROLE.GongWu;
				tvOtherPicHint.setText(getString(R.string.upload_pic_type_1));
			} else if (user.getRole() == 4) {
				mRoleString = getString(R.string.role_social);
				mRole = ROLE.Social;
			} else if (user.getRole() == 5) {
				mRoleString = getString(R.string.role_stuff);
				mRole = ROLE.Staff;
				tvOtherPicHint.setText(getString(R.string.upload_pic_type_1));
			}

			tvRoleChoose.setText(mRoleString);
			
			// Only Social hides the row here, and the other roles leave its visibility unchanged.
			if (mRole == ROLE.Social) {
				otherPicLable.setVisibility(View.GONE);
			}

			userState.setText(state);
			nameTv.setText(user.getRealName());
			emailTv.setText(user.getEmail());
			idcardTv.setText(user.getIdcard());
			String pic = user.getIdPic();
			// A path that is null, empty or "#" counts as no photo: the text is cleared and the
			// add placeholder shown. Otherwise the view is sized to 280 by 300 and the server
			// image is loaded at 640 by 960. The same rule is repeated for each slot.
			if (pic != null && !pic.equals("") && !pic.equals("#")) {
				idPicTv.setText(user.getIdPic());
				idPicAdd.getLayoutParams().width = 280;
				idPicAdd.getLayoutParams().height = 300;
				kjb.display(idPicAdd, "https://rental.example"
						+ user.getIdPic(), 640, 960);
			} else {
				idPicTv.setText("");
				idPicAdd.setImageResource(R.drawable.add_picture);
			}
			pic = user.getHandidPic();
			if (pic != null && !pic.equals("") && !pic.equals("#")) {
				handidPicTv.setText(user.getHandidPic());
				
				handidPicAdd.getLayoutParams().width = 280;
				handidPicAdd.getLayoutParams().height = 300;
				kjb.display(handidPicAdd, "https://rental.example"
						+ user.getHandidPic(), 640, 960);
			} else {
				handidPicTv.setText("");
				handidPicAdd.setImageResource(R.drawable.add_picture);
			}

			pic = user.getDriverLicensePic();
			if (pic != null && !pic.equals("") && !pic.equals("#")) {
				licPicTv.setText(user.getDriverLicensePic());
				
				licPicAdd.getLayoutParams().width = 280;
				licPicAdd.getLayoutParams().height = 300;
				kjb.display(licPicAdd, "https://rental.example"
						+ user.getDriverLicensePic(), 640, 960);
			} else {
				licPicTv.setText("");
				licPicAdd.setImageResource(R.drawable.add_picture);
			}

			pic = user.getOtherPic();
			if (pic == null || pic.equals("") || pic.equals("#")) {
				otherCardTv.setText("");
				otherPicAdd.setImageResource(R.drawable.add_picture);
			} else {
				otherCardTv.setText(user.getOtherPic());

				otherPicAdd.getLayoutParams().width = 280;
				otherPicAdd.getLayoutParams().height = 300;
				kjb.display(otherPicAdd, "https://rental.example"
						+ user.getOtherPic(), 640, 960);
			}
			
			// The avatar is loaded only when a photo path exists; otherwise the layout's default
			// image stays.
			if (!StringUtils.isEmpty(user.getPhoto())) {
				kjb.display(mIvHeader, String.format("%s%s","https://rental.example",user.getPhoto()), 280, 300);
			}

			// State 1 locks the name field, which stays disabled.
			if (user.getState() == 1) {
				nameTv.setEnabled(false);
			}
		}
	}

	/**
	 * 设置屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlaph(float bgAlpha) {
		// Changes the alpha of the whole activity window. The popups set it to 0.7 when opening,
		// and their dismiss listeners set it back to 1.0.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	private void showWaitingDialog() {
		if (mWaitingDialog == null) {
			mWaitingDialog = new WaitingDialog(aty);
			mWaitingDialog.set(true);
			mWaitingDialog.setCancelable(true);
		}
		if (!mWaitingDialog.isShowing()) {
			mWaitingDialog.show();
		}
	}

	private void dismissWaitingDialog() {
		// Skipped when the dialog was never created or the activity is already finishing.
		if (mWaitingDialog != null && !aty.isFinishing()) {
			mWaitingDialog.dismiss();
		}
	}
	
	/**
	 * Image loader used by setViewData for remote photos; as a field initializer it is ready
	 * before any method runs.
	 */
	private final KJBitmap kjb = new KJBitmap();
}
