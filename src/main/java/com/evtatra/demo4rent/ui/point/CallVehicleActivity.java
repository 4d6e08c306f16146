/*
 * Shows the vehicles available to rent right now near the global position in `App`, and walks a
 * tapped vehicle through a chain of asynchronous presenter calls. Each result callback opens the
 * next step: row tap and user check, then a user refresh in `userResult`, then either a top-up
 * dialog or a price query, then `priceResult`, `timeResult` and finally `bookResult`. The activity
 * fields carry the chosen vehicle and plan from one callback to the next, so each step relies on
 * the fields written by the step before it. The shared `_waiting` dialog is shown before each
 * request and dismissed at the start of every callback.
 */
package com.evtatra.demo4rent.ui.point;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.obj.bean.OrderBean;
import com.evtatra.demo4rent.obj.bean.PriceBean;
import com.evtatra.demo4rent.obj.bean.VehicleBean;
import com.evtatra.demo4rent.obj.resp.StartTimeResp;
import com.evtatra.demo4rent.presenter.PayPresenter;
import com.evtatra.demo4rent.presenter.WeixinPayPresenter;
import com.evtatra.demo4rent.presenter.point.VehiclePresenter;
import com.evtatra.demo4rent.presenter.user.UserPresenter;
import com.evtatra.demo4rent.ui.BaseActivity;
import com.evtatra.demo4rent.ui.LoginActivity;
import com.evtatra.demo4rent.ui.adapter.VehicleNowAdapter;
import com.evtatra.demo4rent.ui.car.CtrlCarActivity;
import com.evtatra.demo4rent.ui.user.RechargeActivity;
import com.evtatra.demo4rent.ui.user.UserInformationActivity;
import com.evtatra.demo4rent.uiinterface.PayIview;
import com.evtatra.demo4rent.uiinterface.UserIview;
import com.evtatra.demo4rent.uiinterface.VehicleIview;
import com.evtatra.demo4rent.util.CostUtils;
import com.evtatra.demo4rent.util.ShareUtil;
import com.evtatra.demo4rent.widget.dialog.ConfirmDialog;
import com.evtatra.demo4rent.widget.dialog.CtrlDialog;
import com.evtatra.demo4rent.widget.dialog.PayDialog;
import com.evtatra.demo4rent.widget.dialog.PdxqtDialog;
import com.evtatra.demo4rent.widget.dialog.PriceDialog;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.evtatra.demo4rent.widget.listview.EmptyLayout;
import com.evtatra.demo4rent.widget.listview.PullToRefreshList;
import com.cpih.zulin.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
*【描  述】： 用车：立即租赁车辆列表界面
*/
public class CallVehicleActivity extends BaseActivity implements VehicleIview, PayIview, UserIview {

	private static final String TAG = CallVehicleActivity.class.getSimpleName();

	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;

	private ListView mListView;

	private VehicleNowAdapter adapter;
	private double lng = 0;
	private double lat = 0;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	private List<VehicleBean> vehicles = new ArrayList<>();

	/** 页面标题 **/
	@BindView(click = false, id = R.id.header_title)
	private TextView titleTv;

	/** 返回按钮 **/
	@BindView(click = true, id = R.id.menu_back)
	private View backBtn;

	@BindView(click = true, id = R.id.header_title)
	private TextView header_title;

	/**
	 * Booking state for the vehicle in progress: `vehicleId` and `postType` are set on row tap,
	 * and `mealId` and `num` are set when a price plan is chosen. All four are passed to
	 * `presenter.order` and reset to -1 when the confirm dialog is declined.
	 */
	private int vehicleId = -1;
	private int mealId = -1;
	private int num = -1;
	private int postType = 1;

	/**
	 * `modelId`, `vehicleBrand` and `licPlate` are copied from the text views of the tapped row.
	 * `modelId` is later used for the price query and the confirm dialog.
	 */
	private String modelId;
	
	private String vehicleBrand;
	
	private String licPlate;
	
	/**
	 * Amount to top up, computed in `userResult` from the negative balance.
	 */
	private double cost = 0;
	private PayPresenter aliPresenter;
	private WeixinPayPresenter presenterWeixin;

	private String mealPrice;
	private UserPresenter userPresenter;
	private String mealName;
	private String priceHint;
	VehiclePresenter presenter;

	@Override
	public void setRootView() {
		// The pay and user presenters are created only for a logged-in user; otherwise the login
		// screen is opened and this activity finishes.
		setContentView(R.layout.pull_listview);

		presenter = new VehiclePresenter(this);
		if (!App.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			aliPresenter = new PayPresenter(this);
			presenterWeixin = new WeixinPayPresenter(this);
			userPresenter = new UserPresenter(this);
		}
	}

    @Override
	protected void onRestart() {
		super.onRestart();
	}
	/**
	 * @return 用户是否可以租车
	 * @Description 判断用户是否满足租借车资格，是否显示提示框
	 */
	private boolean checkUser() {

		// Stays true for state 1 and for any state not listed below, such as 5. States 0, 2, 3, 4
		// and 6 deny renting and each shows its own prompt.
		boolean allowed = true;

		if (!App.isLogin()) {
			allowed = false;
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			// 根据用户状态显示相应提示
			PdxqtDialog pdxqt = new PdxqtDialog(aty);
			String textMsg;
			// States 0 and 4 offer a way to `UserInformationActivity` and state 2 offers
			// `RechargeActivity`. States 3 and 6 show only an acknowledge button, because the
			// submit button is hidden.
			switch (App.user().getState()) {
			case 0:
				allowed = false;
				pdxqt = new PdxqtDialog(aty);
				textMsg = getString(R.string.upload_license_id_card);
				pdxqt.setSubmit(true, getString(R.string.go_now));
				pdxqt.setCancel(true, getString(R.string.wait_later));
				pdxqt.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
					@Override
					public void OnChoose(boolean isChosen) {
						if (isChosen) {
							showActivity(aty, UserInformationActivity.class);
						}
					}
				});

				pdxqt.show(textMsg);
				break;
			case 1:
				break;
			case 2:
				allowed = false;
				pdxqt = new PdxqtDialog(aty);
				textMsg = getString(R.string.recharege_for_liability);
				pdxqt.setSubmit(true, getString(R.string.wait_later));
				pdxqt.setCancel(true, getString(R.string.code_dialog_konw));
				pdxqt.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
					@Override
					public void OnChoose(boolean isChosen) {
						if (isChosen) {
							showActivity(aty, RechargeActivity.class);
						}
					}
				});
				pdxqt.show(textMsg);
				break;
			case 3:
				allowed = false;
				pdxqt = new PdxqtDialog(aty);
				textMsg = getString(R.string.identity_check_wait);
				pdxqt.setSubmit(false, "");
				pdxqt.setCancel(true, getString(R.string.code_dialog_konw));
				pdxqt.show(textMsg);
				break;
			case 4:
				allowed = false;
				pdxqt = new PdxqtDialog(aty);
				textMsg = getString(R.string.upload_license_id_card_again);
				pdxqt.setSubmit(true, getString(R.string.go_now));
				pdxqt.setCancel(true, getString(R.string.wait_later));
				pdxqt.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
					@Override
					public void OnChoose(boolean isChosen) {
						if (isChosen) {
							showActivity(aty, UserInformationActivity.class);
						}
					}
				});
				pdxqt.show(textMsg);
				break;
			case 6:
				allowed = false;
				pdxqt = new PdxqtDialog(aty);
				textMsg = getString(R.string.reset_password_wait);
				pdxqt.setSubmit(false,"");
				pdxqt.setCancel(true, getString(R.string.code_dialog_konw));
				pdxqt.show(textMsg);
				break;
			default:
				break;
			}
		}
		return allowed;
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.menu_back:
			aty.finish();
			break;
		}
	}

	@Override
	public void initWidget() {
		// Created before `refresh()` runs, because `vehicleResult` dismisses it.
		_waiting = new WaitingDialog(aty);
		titleTv.setVisibility(View.VISIBLE);

		titleTv.setText(getString(R.string.car_use_rightnow));
		super.initWidget();

		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 2: 加载中
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				// Tapping the empty or error layout shows the loading state and requests the list
				// again.
				refresh();
			}
		});

		mListView = mRefreshLayout.getRefreshView();
		// listeners
		mListView.setDivider(new ColorDrawable(android.R.color.transparent));
		mListView.setSelector(new ColorDrawable(android.R.color.transparent));
		mListView.setOnItemClickListener(itemClickListener);
		adapter = new VehicleNowAdapter(mListView, aty, vehicles);
		mListView.setAdapter(adapter);

		refresh();
	}

	/**
	 * 
	 * @Description 加载列表数据
	 */
	private void refresh() {
		// The result arrives in `vehicleResult`.
		presenter.now(App.g_lng, App.g_lat);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (checkUser()) {
				// The vehicle id is parsed from the row's hidden text. A non-numeric value makes
				// `Integer.valueOf` throw.
				String id_text = ((TextView) view.findViewById(R.id.item_id)).getText().toString();
				vehicleId = Integer.valueOf(id_text);
				postType = 1;
				modelId = ((TextView) view.findViewById(R.id.item_modelid)).getText().toString();
				vehicleBrand = ((TextView) view.findViewById(R.id.item_brand)).getText().toString();
				licPlate = ((TextView) view.findViewById(R.id.item_lic_plate)).getText().toString();
				_waiting.show();
				// Fetches fresh user data so that `userResult` can check the balance before any
				// price is shown.
				userPresenter.get();
			}
		}
	};

	@Override
	public void priceResult(Object result) {
		_waiting.dismiss();
		if (result instanceof PriceBean) {
			final PriceBean priceBean = (PriceBean) result;
			final PriceDialog dialog = new PriceDialog(aty, priceBean);
			dialog.SetOnChooseListener(new PriceDialog.OnChooseListener() {
				@Override
				public void OnChoose(PriceDialog.PRICE choice) {
					// Each plan sets the plan id, a display price and a hint, and always uses
					// `num` 1. Only the hourly plan shows the base price with the per-minute unit;
					// the others use the yuan unit.
					if (choice == PriceDialog.PRICE.HOUR) {

						mealId = priceBean.getBaseId();
						num = 1;
						mealPrice = priceBean.getBasePrice() + aty.getString(R.string.price_minute_unit);
						mealName = getString(R.string.charge_way);
						priceHint = priceBean.getTipHours();
					} else if (choice == PriceDialog.PRICE.DAY) {
						mealId = priceBean.getDayId();
						mealPrice = priceBean.getPriceOfDay() + aty.getString(R.string.yuan);
						num = 1;
						mealName = getString(R.string.dialog_car_day);
						priceHint = priceBean.getTipDay();
					} else if (choice == PriceDialog.PRICE.NIGHT) {
						mealId = priceBean.getNightId();
						mealPrice = priceBean.getPriceOfNight() + aty.getString(R.string.yuan);
						num = 1;
						mealName = getString(R.string.dialog_car_night);
						priceHint = priceBean.getTipNight();
					} else if (choice == PriceDialog.PRICE.WEEK) {
						mealId = priceBean.getWeekId();
						mealPrice = priceBean.getPriceOfWeek() + aty.getString(R.string.yuan);
						num = 1;
						mealName = getString(R.string.dialog_car_week);
						priceHint = priceBean.getTipWeek();
					} else {
						// An unrecognised choice leaves the fields as they were and sends no time
						// request.
						return;
					}
						_waiting.show();
						// `timeResult` then receives the start time for this plan.
						presenter.time(mealId);
				}
			});
			dialog.show();
		} else if (Conf.NET.WAITING.equals(result)) {
			ViewInject.toast(getString(R.string.request_handle));
		}
	}

	@Override
	public void timeResult(Object result) {
		_waiting.dismiss();
		if (result instanceof StartTimeResp) {
			StartTimeResp resp = (StartTimeResp) result;
			// The server's start time is kept as the order start time and is also shown in the
			// confirm dialog together with the response message.
			final String startTime = resp.getData().getStartTime();
			final ConfirmDialog confirm = new ConfirmDialog(aty, mealId, modelId, this, mealName, priceHint);
			confirm.SetOnChooseListener(new ConfirmDialog.OnChooseListener() {
				@Override
				public void OnChoose(boolean isChose) {
					if (isChose) {
						_waiting.show();
						presenter.order(vehicleId, mealId, num, startTime, postType);
					} else {
						// Declining clears the booking state. `postType` becomes -1 here and is
						// set back to 1 by the next row tap.
						vehicleId = -1;
						mealId = -1;
						num = -1;
						postType = -1;
					}
				}
			});
			confirm.show(licPlate, mealName, mealPrice, startTime, resp.getMessage());
		} else if (Conf.NET.WAITING.equals(result)) {
			ViewInject.toast(getString(R.string.request_handle));
		}
	}

	@Override
	public void vehicleResult(Object result) {
		_waiting.dismiss();
		// Any `ArrayList` replaces the list contents. An empty list shows the no-data layout, a
		// `WAITING` result only shows a toast, and any other result shows the network-error
		// layout.
		if (result instanceof ArrayList<?>) {
			vehicles.clear();
			vehicles.addAll((List<VehicleBean>) result);
			if (vehicles.size() > 0) {
				adapter.notifyDataSetChanged();
				mEmptyLayout.dismiss();
			} else {
				adapter.notifyDataSetChanged();
				// 3: 无数据
				mEmptyLayout.setErrorType(EmptyLayout.NODATA);
			}
		} else if (Conf.NET.WAITING.equals(result)) {
			ViewInject.toast(getString(R.string.request_handle));
		} else {
			// 1: 网络错误
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
		// Both refresh indicators are completed on every path, so the pull gesture never stays
		// spinning.
		mRefreshLayout.onPullDownRefreshComplete();
		mRefreshLayout.onPullUpRefreshComplete();
	}

	@Override
	public void bookResult(Object result) {
		_waiting.dismiss();
		if (result instanceof OrderBean) {
			final OrderBean orderBean = (OrderBean) result;
			CtrlDialog ctrlDialog = new CtrlDialog(aty);
			ctrlDialog.SetOnChooseListener(new CtrlDialog.OnChooseListener() {
				@Override
				public void OnChoose(boolean isChosen) {
					if (isChosen) {
						Bundle bundle = new Bundle();
						// The order is saved through `ShareUtil` and in `App` before
						// `CtrlCarActivity` opens, so that screen can read it. The bundle passed
						// along is empty.
						ShareUtil.writeOrder(aty,orderBean);
						App.setOrder(orderBean);
						showActivity(aty, CtrlCarActivity.class,bundle);
					}
				}
			});
			ctrlDialog.show();
		} else if (Conf.NET.WAITING.equals(result)) {
			ViewInject.toast(aty.getString(R.string.request_handle));
		}
	}

	@Override
	public void failure(Object tag, Object result) {
		_waiting.dismiss();
		super.failure(tag, result);
	}

	@Override
	public void postResult(Object type, Object result) {
		_waiting.dismiss();
		// When `payState` is 2, it is reset before the nested call, so that call sees 0 and
		// recurses only once.
		if (App.payState == 2) {
			App.payState = 0;
			postResult(null, Conf.NET.SUCCESS);// 充值成功
		}
		App.payState = 0;
	}

	@Override
	public void userResult(Object result) {
		// 余额不足时显示充值
		_waiting.dismiss();
		// The balance left after locked cost and required deposit. For example, 50 − 10 − 100 =
		// −60, so the top-up dialog asks for 60. A balance of zero or more goes straight to the
		// price query.
		double money = App.user().getMyCost() - App.user().getCostOfLock() - App.user().getDepositOfNeed();
		if (money < 0) {
			PayDialog payDialog = new PayDialog(aty);
			payDialog.SetOnChooseListener(new PayDialog.OnChooseListener() {
				@Override
				public void OnChoose(PayDialog.PAY pay, double cost) {
					_waiting.show();
					// The order number is built as `<current millis>-<user id>-<random number>`.
					// `nextInt(900) + 100` gives 100–999, so the last part always has three
					// digits.
					String order_no = ((new Date()).getTime()) + "-" + App.user().getId() + "-"
							+ (new Random().nextInt(900) + 100);
					if (pay == PayDialog.PAY.WEIXIN) {// 微信
						presenterWeixin.execute(CostUtils.setFloatScale(cost), order_no);
					} else if (pay == PayDialog.PAY.ALIPAY) {// 支付宝
						aliPresenter.execute(CostUtils.setFloatScale(cost), order_no);
					}
				}
			});
			
			String depositTips = "";
			if(App.user().getDepositTips() !=null && !App.user().getDepositTips().equals("")){
				depositTips = String.format("(%s)", App.user().getDepositTips());
			}
			// The negative balance is turned into a positive amount due.
			cost = CostUtils.setScale(-1d * money);
			payDialog.payOther("" + cost,
					String.format(getString(R.string.instruction_information) + ":%.2f" + aty.getString(R.string.yuan)
							+ "，"+getString(R.string.instruction_information_second)+":%.2f" + getString(R.string.yuan) + "，"
							+ getString(R.string.instruction_information_third) + ":%.2f" 
							+ getString(R.string.yuan) + " %s",
							(App.user().getDepositOfNeed() +App.user().getLockOfBreak()),
										App.user().getLockOfBreak(),App.user().getMyCost() - App.user().getCostOfLock(), 
										depositTips));
		} else {
			// There is enough balance, so the flow continues to `priceResult` with the model of
			// the tapped row.
			_waiting.show();
			presenter.price(modelId);
		}
	}
}
