/*
 * Lets a logged-in user top up their balance. A spinner picks Weixin or Alipay. The recharge
 * button builds an order number and hands the amount from the cash field to the matching
 * presenter, and the result comes back through postResult or failure. Both presenters call back
 * into this activity as their PayIview. On success the cash text is parsed again and added to the
 * user's cost balance before the screen closes. onResume checks the shared App.payState and, when
 * it is 2, runs the same success path.
 */
package com.evtatra.demo4rent.ui.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.presenter.PayPresenter;
import com.evtatra.demo4rent.presenter.WeixinPayPresenter;
import com.evtatra.demo4rent.ui.MainLookActivity;
import com.evtatra.demo4rent.ui.LoginActivity;
import com.evtatra.demo4rent.uiinterface.PayIview;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.cpih.zulin.R;

import java.util.Date;
import java.util.Random;

import org.kymjs.kjframe.ui.BindView;

public class RechargeActivity extends MainLookActivity implements PayIview {
	private static final String TAG = RechargeActivity.class.getSimpleName();

	@BindView(click = true, id = R.id.menu_back)
	private View backBtn;

	@BindView(click = false, id = R.id.header_title)
	private TextView titleTv;

	@BindView(click = false, id = R.id.recharge_iv_account)
	private View accountIv;

	@BindView(click = false, id = R.id.recharge_tv_account)
	private Spinner accountSp;

	@BindView(click = false, id = R.id.recharge_tv_time)
	private TextView timeTv;

	@BindView(click = false, id = R.id.recharge_tv_cash)
	private TextView cashTv;

	@BindView(click = true, id = R.id.recharge_btn)
	private View rechargeBtn;

	private Context mContext;
	PayPresenter presenter;
	WeixinPayPresenter presenterWeixin;
	// 支付方式，0表示微信，1表示支付宝
	private int payType = 0;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_user_recharge);
		mContext = this;
		presenter = new PayPresenter(this);
		presenterWeixin = new WeixinPayPresenter(this);

		// Without a logged-in user the screen hands over to LoginActivity and closes itself; the
		// order number below reads App.user().
		if (!App.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			this.finish();
		}
	}

	@Override
	public void initWidget() {
		titleTv.setText(getString(R.string.recharge_money));
		_waiting = new WaitingDialog(aty);
		accountSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View view, int position,
					long id) {
				// payType follows the spinner position directly. Position 0 shows the Weixin icon
				// and any other position shows the Alipay icon. The selected row's text is blanked
				// so only the icon marks the choice.
				payType = position;
				accountIv.setBackgroundResource(position == 0 ? R.drawable.ico_weixin
						: R.drawable.ico_alipay);
				((TextView) view).setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The amount comes from the needCost extra; without it the field shows "100.0".
		double needCost = aty.getIntent().getDoubleExtra("needCost", 100);
		cashTv.setText(String.valueOf(needCost));

		super.initWidget();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.menu_back:
			aty.finish();
			break;
		// There is no break here: after clearing the hint, a cash-field click runs the recharge
		// branch too.
		case R.id.recharge_tv_cash:
			cashTv.setHint("");
		case R.id.recharge_btn:
			String total = cashTv.getText().toString();
			// An empty amount does nothing. Otherwise the button is disabled and shown pressed
			// until postResult, failure or onResume restores it.
			if (total != null && total.length() >= 1) {
				float real_pay = Float.valueOf(total);
				_waiting.show();
				rechargeBtn.setClickable(false);
				rechargeBtn.setPressed(true);
				// 生成order_no
				String order_no = new Date().getTime() + "-"
						+ App.user().getId() + "-"
						+ (new Random().nextInt(900) + 100);

				// Only payType 0 and 1 send a request. The order number built above is millisecond
				// time, user id and nextInt(900)+100, a number from 100 to 999, so user 42 drawing
				// 57 gets "<millis>-42-157".
				if (payType == 0) {
					presenterWeixin.execute(real_pay, order_no);
				} else if (payType == 1) {
					presenter.execute(real_pay, order_no);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void postResult(Object type, Object result) {
		_waiting.dismiss();
		rechargeBtn.setClickable(true);
		rechargeBtn.setPressed(false);
		// Success re-reads the cash field instead of using the amount that was sent, so the text
		// must still parse as a double; a balance of 20 plus "100.0" becomes 120.0.
		if (result == Conf.NET.SUCCESS) {
			String total = cashTv.getText().toString();
			double real_pay = Double.parseDouble(total);
			App.user().setMyCost((App.user().getMyCost() + real_pay));
			aty.finish();
		}

	}

	@Override
	public void failure(Object tag, Object result) {
		_waiting.dismiss();
		rechargeBtn.setClickable(true);
		rechargeBtn.setPressed(false);
		super.failure(tag, result);
	}

	@Override
	protected void onResume() {
		super.onResume();
		_waiting.dismiss();
		// A payState of 2 is handled exactly like a SUCCESS result. Resetting it to 0 afterwards
		// keeps the credit from being applied again on the next resume.
		if (App.payState == 2) {
			postResult(null, Conf.NET.SUCCESS);
		} else {
			rechargeBtn.setClickable(true);
			rechargeBtn.setPressed(false);
		}
		App.payState = 0;
	}
}
