/*
 * Shows one rental point's details and the vehicles parked there, then leads the user through
 * choosing a car, a pricing plan and a start time before placing an order. The flow is a chain of
 * presenter callbacks. Tapping a list row records the car and fetches the user. userResult checks
 * account state, any open order and the balance, then either asks for a top-up or requests prices.
 * priceResult records the chosen plan and asks for a start time. timeResult asks for confirmation
 * and places the order, and bookResult offers to open car control. The selection fields are shared
 * state carried between these asynchronous steps, so each step relies on the earlier ones having
 * filled them.
 */
package com.evtatra.demo4rent.ui.point;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.extend.zxing.core.StringUtils;
import com.evtatra.demo4rent.obj.bean.OrderBean;
import com.evtatra.demo4rent.obj.bean.PointBean;
import com.evtatra.demo4rent.obj.bean.PriceBean;
import com.evtatra.demo4rent.obj.bean.VehicleBean;
import com.evtatra.demo4rent.obj.resp.StartTimeResp;
import com.evtatra.demo4rent.presenter.PayPresenter;
import com.evtatra.demo4rent.presenter.WeixinPayPresenter;
import com.evtatra.demo4rent.presenter.point.VehiclePresenter;
import com.evtatra.demo4rent.presenter.user.UserPresenter;
import com.evtatra.demo4rent.ui.BaseActivity;
import com.evtatra.demo4rent.ui.LoginActivity;
import com.evtatra.demo4rent.ui.adapter.VehicleAdapter;
import com.evtatra.demo4rent.ui.car.CtrlCarActivity;
import com.evtatra.demo4rent.ui.order.OrderActivity;
import com.evtatra.demo4rent.ui.user.RechargeActivity;
import com.evtatra.demo4rent.ui.user.UserInformationActivity;
import com.evtatra.demo4rent.uiinterface.PayIview;
import com.evtatra.demo4rent.uiinterface.UserIview;
import com.evtatra.demo4rent.uiinterface.VehicleIview;
import com.evtatra.demo4rent.util.CostUtils;
import com.evtatra.demo4rent.util.Helper;
import com.evtatra.demo4rent.util.Logger;
import com.evtatra.demo4rent.util.ShareUtil;
import com.evtatra.demo4rent.util.UMShareUtil;
import com.evtatra.demo4rent.widget.dialog.ConfirmDialog;
import com.evtatra.demo4rent.widget.dialog.CtrlDialog;
import com.evtatra.demo4rent.widget.dialog.PayDialog;
import com.evtatra.demo4rent.widget.dialog.PdxqtDialog;
import com.evtatra.demo4rent.widget.dialog.PriceDialog;
import com.evtatra.demo4rent.widget.dialog.ReletDialog;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.evtatra.demo4rent.widget.listview.EmptyLayout;
import com.cpih.zulin.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * Implements the vehicle, user and pay view interfaces so the same instance can be handed as the
 * view to each presenter built in setRootView.
 */
public class VehiclesActivity extends BaseActivity implements
        VehicleIview, UserIview, PayIview, Serializable {

    private static final String TAG = VehiclesActivity.class.getSimpleName();

    @BindView(click = false, id = R.id.point_warming)
    private TextView warmingTv;
    // 收藏按钮
    @BindView(click = true, id = R.id.point_btn_collect)
    private View collectBtn;
    // 分享按钮
    @BindView(click = true, id = R.id.point_btn_share)
    private View shareBtn;
    // 导航按钮
    @BindView(click = true, id = R.id.point_btn_navigation)
    private View navigationBtn;
    @BindView(click = false, id = R.id.point_name)
    private TextView nameTv;
    @BindView(click = false, id = R.id.point_address)
    private TextView addressTv;
    @BindView(click = false, id = R.id.point_distance)
    private TextView distanceTv;
    @BindView(click = false, id = R.id.point_time)
    private TextView timeTv;
    @BindView(click = false, id = R.id.point_vehicle_total)
    private TextView vehicleTv;
    @BindView(click = false, id = R.id.point_vehicle_economy)
    private TextView economeyTv;
    @BindView(click = false, id = R.id.point_vehicle_business)
    private TextView businessTv;
    @BindView(click = false, id = R.id.point_vehicle_luxury)
    private TextView luxuryTv;
    @BindView(id = R.id.point_tips_layout)
    private LinearLayout point_tips_layout;

    @BindView(id = R.id.point_photo)
    private ImageView photoView;

    @BindView(id = R.id.listview)
    private ListView mListView;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(click = false, id = R.id.header_title)
    private TextView titleTv;
    @BindView(click = true, id = R.id.menu_back)
    private View backBtn;
    @BindView(id = R.id.point_scrollview)
    private ScrollView scrollView;
    /**
     * Set in userResult to the positive shortfall between the user's usable balance and what
     * renting needs, rounded by CostUtils.setScale.
     */
    private double cost = 0.00;
    private VehicleAdapter adapter;
    /**
     * The adapter is built over this same list instance, so it is only ever cleared and refilled
     * in place followed by notifyDataSetChanged. Assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<VehicleBean> vehicles = new ArrayList<VehicleBean>();
    /**
     * Replaced in setRootView by the PointBean passed under the "bean" intent extra; every header
     * field and the vehicle request read from it.
     */
    private PointBean bean = new PointBean();
    private String modelId;
    ReletDialog _relet = null;

    /**
     * -1 means no car is selected; a row tap sets it from the row's hidden id text.
     */
    private int vehicleId = -1;
    private int mealId = -1;
    private int num = -1;
    /**
     * 1 is the value a row tap sets; declining the confirmation sets it to -1.
     */
    private int postType = 1;
    VehiclePresenter presenter;

    private String vehicleBrand;
    private String licPlate;

    private UserPresenter userPresenter;
    private String priceHint;
    private PayPresenter aliPresenter;
    private WeixinPayPresenter presenterWeixin;
    private String mealName;
    private String mealPrice;

    /**
     * Runs before initWidget, so the point and all presenters exist by the time the widgets are
     * filled and the first vehicle request goes out.
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.act_point_vehicle);
        bean = (PointBean) aty.getIntent().getSerializableExtra("bean");
        presenter = new VehiclePresenter(this);
        userPresenter = new UserPresenter(this);
        aliPresenter = new PayPresenter(this);
        presenterWeixin = new WeixinPayPresenter(this);
        UMShareUtil.register(this);

    }

    /**
     * Coming back to this screen reloads the vehicles. The list is emptied and redrawn first so
     * old rows are not shown while the request runs. The null check skips this when the list view
     * has not been bound.
     */
    @Override
    protected void onRestart() {
        if (mListView != null) {
            vehicles.clear();
            adapter.notifyDataSetChanged();
            refresh();
        }
        super.onRestart();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Only the share, navigation and back buttons are handled here; the collect button is
        // bound as clickable but has no case.
        switch (v.getId()) {
            case R.id.point_btn_share:
                // A null or empty address is replaced by the R.string.empty text so the share
                // content always has a second line.
                UMShareUtil.setShareContent(
                        bean.getName(),
                        bean.getAddress() == null
                                || bean.getAddress().equals("") ? aty
                                .getString(R.string.empty) : bean.getAddress());
                UMShareUtil.openSharePanel(this);
                break;
            case R.id.point_btn_navigation:
                guide(bean.getLat(), bean.getLng(), true);
                break;
            case R.id.menu_back:
                aty.finish();
                break;
        }
    }

    /**
     * Returns true only for a logged-in user whose state is not 0, 2, 3, 4 or 6. A logged-out user
     * is sent to LoginActivity, this screen is finished and the method returns false. Each
     * blocking state shows a PdxqtDialog. States 0 and 4 offer to open UserInformationActivity,
     * state 2 offers RechargeActivity, and states 3 and 6 only show a message.
     */
    private boolean checkUser() {
        if (!App.isLogin()) {
            Intent intent = new Intent(this,
                    LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            PdxqtDialog tip = new PdxqtDialog(aty);
            switch (App.user().getState()) {
                case 0:
                    // 需要持证拍照
                    tip = new PdxqtDialog(aty);
                    String message = aty.getString(R.string.upload_license_id_card);
                    tip.setSubmit(true, aty.getString(R.string.go_now));
                    tip.setCancel(true, aty.getString(R.string.wait_later));
                    tip.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
                        public void OnChoose(boolean choose) {
                            if (choose) {
                                showActivity(aty,
                                        UserInformationActivity.class);
                            }
                        }
                    });
                    tip.show(message);
                    return false;
                case 2:
                    // 需要充值预授权
                    tip = new PdxqtDialog(aty);
                    message = aty.getString(R.string.recharege_for_liability);
                    tip.setSubmit(true, aty.getString(R.string.go_now));
                    tip.setCancel(true, aty.getString(R.string.code_dialog_konw));
                    tip.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
                        public void OnChoose(boolean choose) {
                            if (choose) {
                                showActivity(aty,
                                        RechargeActivity.class);
                            }
                        }
                    });
                    tip.show(message);
                    return false;
                case 3:
                    // 等待身份审核
                    tip = new PdxqtDialog(aty);
                    message = aty.getString(R.string.identity_check_wait);
                    tip.setSubmit(false, "");
                    tip.setCancel(true, aty.getString(R.string.code_dialog_konw));
                    tip.show(message);
                    return false;
                case 4:
                    // 需要重新持证拍照
                    tip = new PdxqtDialog(aty);
                    message = aty.getString(R.string.upload_license_id_card_again);
                    tip.setSubmit(true, aty.getString(R.string.go_now));
                    tip.setCancel(true, aty.getString(R.string.wait_later));
                    tip.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
                        public void OnChoose(boolean choose) {
                            if (choose) {
                                showActivity(aty,
                                        UserInformationActivity.class);
                            }
                        }
                    });
                    tip.show(message);
                    return false;
                // Shows the reset-password wait message with only an acknowledge button and no
                // choice listener, so closing it leads nowhere.
                case 6:
                    tip = new PdxqtDialog(aty);
                    message = aty.getString(R.string.reset_password_wait);
                    tip.setSubmit(false, "");
                    tip.setCancel(true, aty.getString(R.string.code_dialog_konw));
                    tip.show(message);
                    return false;
                // Every state not listed above, for example 1 or 5, lets the booking continue.
                default:
                    return true;
            }
        }
        return false;
    }

    @Override
    public void initWidget() {
        _waiting = new WaitingDialog(aty);
        titleTv.setText(bean.getName());
        nameTv.setText(bean.getName());
        addressTv.setText(bean.getAddress());
        distanceTv.setText(Helper.formatDistance(bean.getDistance()));
        // MessageFormat joins the work-time label, start and end as "label:start-end", e.g.
        // "label:08:00-20:00".
        timeTv.setText(MessageFormat.format("{0}:{1}-{2}",
                aty.getString(R.string.poles_worktime), bean.getStartTime(),
                bean.getEndTime()));

        String levels[] = bean.getLevels().split(",");
        DecimalFormat df = new DecimalFormat();
        df.applyPattern("00");
        economeyTv.setText("0");
        businessTv.setText("0");
        luxuryTv.setText("0");
        // The tips row is hidden when the tips text is null or empty, or equals the R.string.empty
        // placeholder text.
        if (!StringUtils.isNull(bean.getTips())
                && !bean.getTips().equals(aty.getString(R.string.empty))) {
            warmingTv.setText(bean.getTips());
        } else {
            point_tips_layout.setVisibility(View.GONE);
        }
        if (!org.kymjs.kjframe.utils.StringUtils.isEmpty(bean.getPhoto())) {
            // The stored photo path is relative and is appended to a fixed base address. On
            // failure the image view is hidden.
            new KJBitmap().display(photoView, "https://rental.example"
                    + bean.getPhoto(), new BitmapCallBack() {
                @Override
                public void onFailure(Exception e) {// 图片加载失败
                    photoView.setVisibility(View.GONE);
                    super.onFailure(e);
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onSuccess(Bitmap bitmap) {
                    super.onSuccess(bitmap);
                    // The photo is sized to full width and 9/16 of the screen width. With integer
                    // math, a width of 1080 gives 1080*9/16 = 607 pixels.
                    int w = getWindowManager().getDefaultDisplay().getWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, w * 9 / 16);
                    photoView.setLayoutParams(params);
                }
            });
        } else {
            photoView.setVisibility(View.GONE);
        }
        super.initWidget();
        // Tapping the empty or error layout switches it to the loading state and requests the
        // vehicles again.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });
        mListView.setDivider(getTransparent());
        mListView.setSelector(getTransparent());
        mListView.setOnItemClickListener(itemClickListener);
        adapter = new VehicleAdapter(mListView, aty, vehicles);
        mListView.setAdapter(adapter);

        refresh();
    }

    /**
     * Asks for the vehicles at this point by its id; the answer arrives in vehicleResult and
     * failures in failure.
     */
    private void refresh() {
        presenter.vehicles(bean.getId());
    }

    @Override
    public void priceResult(Object result) {
        _waiting.dismiss();
        if (result instanceof PriceBean) {
            final PriceBean priceBean = (PriceBean) result;
            PriceDialog d = new PriceDialog(aty, priceBean);
            Logger.i("meimei", priceBean.getTipDay().toString());
            d.SetOnChooseListener(new PriceDialog.OnChooseListener() {
                public void OnChoose(PriceDialog.PRICE p) {
                    if (p == PriceDialog.PRICE.HOUR) {
                        mealId = priceBean.getBaseId();
                        num = 1;
                        // The hourly plan shows its base price with the per-minute unit; the other
                        // plans use their own price with the yuan unit.
                        mealPrice = priceBean.getBasePrice() +
                                aty.getString(R.string.price_minute_unit);
                        mealName = aty.getString(R.string.charge_way);
                        priceHint = priceBean.getTipHours();
                    } else if (p == PriceDialog.PRICE.DAY) {
                        mealId = priceBean.getDayId();
                        mealPrice = priceBean.getPriceOfDay() + aty.getString(R.string.yuan_line);
                        num = 1;
                        mealName = aty.getString(R.string.dialog_car_day);
                        priceHint = priceBean.getTipDay();
                    } else if (p == PriceDialog.PRICE.NIGHT) {
                        mealId = priceBean.getNightId();
                        mealPrice = priceBean.getPriceOfNight() + aty.getString(R.string.yuan_line);
                        num = 1;
                        mealName = aty.getString(R.string.dialog_car_night);
                        priceHint = priceBean.getTipNight();
                    } else if (p == PriceDialog.PRICE.WEEK) {
                        mealId = priceBean.getWeekId();
                        mealPrice = priceBean.getPriceOfWeek() + aty.getString(R.string.yuan_line);
                        num = 1;
                        mealName = aty.getString(R.string.dialog_car_week);
                        priceHint = priceBean.getTipWeek();
                    } else if (p == PriceDialog.PRICE.QINGMING) {
                        mealId = priceBean.getQmId();
                        mealPrice = priceBean.getPriceOfQm() + aty.getString(R.string.yuan_line);
                        num = 1;
                        mealName = priceBean.getQmName();
                        priceHint = priceBean.getTipQm();
                    } else {
                        // Any other choice returns before the waiting dialog or the time request,
                        // leaving the earlier selection fields unchanged.
                        return;
                    }
                    _waiting.show();
                    presenter.time(mealId);
                }
            });
            d.show();
        } else if (Conf.NET.WAITING.equals(result)) {
            ViewInject.toast(aty.getString(R.string.request_handle));
        } else {
            ViewInject.toast(aty.getString(R.string.code_request_handle_failure));
        }
    }

    @Override
    public void timeResult(Object result) {
        _waiting.dismiss();
        if (result instanceof StartTimeResp) {
            StartTimeResp st = (StartTimeResp) result;
            // The server-supplied start time is both shown in the confirmation and passed to the
            // order request, so the user confirms the exact time that gets booked.
            final String startTime = st.getData().getStartTime();
            ConfirmDialog confirm = new ConfirmDialog(aty, mealId, modelId, this, mealName, priceHint);
            confirm.SetOnChooseListener(new ConfirmDialog.OnChooseListener() {

                @Override
                public void OnChoose(boolean choose) {
                    if (choose) {
                        _waiting.show();
                        // Combines the tapped car's vehicleId and postType with the plan's mealId
                        // and num; the resulting order arrives in bookResult.
                        presenter.order(vehicleId, mealId, num, startTime, postType);
                    } else {
                        // Declining clears the whole selection to −1, postType included. The next
                        // tap on a car sets vehicleId and postType again, the plan mealId and num.
                        vehicleId = -1;
                        mealId = -1;
                        num = -1;
                        postType = -1;
                    }
                }
            });
            confirm.show(licPlate, mealName,mealPrice, startTime,st.getMessage());
        } else if (Conf.NET.WAITING.equals(result)) {
            ViewInject.toast(aty.getString(R.string.request_handle));
        } else {
            ViewInject.toast(aty.getString(R.string.code_request_handle_failure));
        }
    }

    @Override
    public void vehicleResult(Object result) {
        _waiting.dismiss();
        mEmptyLayout.dismiss();
        // Only an ArrayList counts as success; any other object except the waiting marker shows
        // the failure toast and the network-error layout.
        if (result instanceof ArrayList) {
            vehicles.clear();
            // Elements are taken as VehicleBean without a check, since the presenter is expected
            // to deliver that type.
            vehicles.addAll((List<VehicleBean>) result);
            if (vehicles.size() > 0) {
                int economyCount = 0;
                int businessCount = 0;
                int luxuryCount = 0;
                VehicleBean bean;
                for (int i = 0; i < vehicles.size(); i++) {
                    bean = vehicles.get(i);
                    if (aty.getString(R.string.economic_car).equals(bean.getLevel())) {
                        economyCount++;
                    } else if (aty.getString(R.string.business_car).equals(
                            bean.getLevel())) {
                        businessCount++;
                    } else if (aty.getString(R.string.luxury_car).equals(
                            bean.getLevel())) {
                        luxuryCount++;
                    }
                }
                economeyTv.setText(String.valueOf(economyCount));
                businessTv.setText(String.valueOf(businessCount));
                luxuryTv.setText(String.valueOf(luxuryCount));
                adapter.notifyDataSetChanged();
                // Scrolls back to the top so the point header is visible after a reload.
                scrollView.smoothScrollTo(0, 0);
            } else {
                economeyTv.setText("0");
                businessTv.setText("0");
                luxuryTv.setText("0");
                adapter.notifyDataSetChanged();
                // An empty answer keeps the counters at zero and shows the no-data layout instead
                // of the list.
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            }
        } else if (Conf.NET.WAITING.equals(result)) {
            ViewInject.toast(aty.getString(R.string.request_handle));
        } else {
            ViewInject.toast(aty.getString(R.string.code_request_handle_failure));
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    @Override
    public void bookResult(Object result) {
        _waiting.dismiss();
        if (result instanceof OrderBean) {
            final OrderBean orderBean = (OrderBean) result;
            CtrlDialog ctrlDialog = new CtrlDialog(aty);
            ctrlDialog.SetOnChooseListener(new CtrlDialog.OnChooseListener() {
                @Override
                public void OnChoose(boolean choose) {
                    if (choose) {
                        Bundle extras = new Bundle();
                        ShareUtil.writeOrder(aty, orderBean);
                        App.setOrder(orderBean);
                        showActivity(aty, CtrlCarActivity.class, extras);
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
        // A failed request dismisses the waiting dialog and shows what went wrong (e.g. an unpaid deposit).
        _waiting.dismiss();
        super.failure(tag, result);
    }

    /**
     * Reads the car's id, model id, brand and plate from TextViews inside the tapped row rather
     * than from the adapter's list. A non-numeric id text makes Integer.valueOf throw
     * NumberFormatException. The flow continues in userResult after fresh user data is fetched.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
            TextView idTextView = (TextView) v.findViewById(R.id.item_id);
            String id = idTextView.getText().toString();
            vehicleId = Integer.valueOf(id);
            // Reset to 1 on every tap because declining a confirmation leaves it at -1.
            postType = 1;
            modelId = ((TextView) v.findViewById(R.id.item_modelid)).getText()
                    .toString();
            vehicleBrand = ((TextView) v.findViewById(R.id.item_brand)).getText()
                    .toString();
            licPlate = ((TextView) v.findViewById(R.id.item_lic_plate))
                    .getText().toString();
            userPresenter.get();
        }
    };

    @Override
    public void userResult(Object result) {
        if (checkUser()) {
            //判断用户是否有未完成订单
            OrderBean order = App.getOrder();
            if (order != null) {
                if (order.getState() <= 1) {//租车状态
                    if (order.getRentType() == 1) {//跳租车界面
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", order);
                        Intent intent = new Intent(this, CtrlCarActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        return;
                    }
                    else {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.code_main_current_order_info),Toast.LENGTH_LONG).show();
                        return;
                    }

                } else {
                    if (order.getIsPay() == 0) {//未支付订单
                        // Reuses this activity's own intent, switching its target class and
                        // putting the order under the same "bean" key the point was passed in.
                        Intent tmpIntent = this.aty.getIntent();
                        Bundle tmpExtras = new Bundle();
                        tmpExtras.putSerializable("bean", order);
                        tmpIntent.setClass(aty, OrderActivity.class);
                        tmpIntent.putExtras(tmpExtras);
                        startActivity(tmpIntent);
                        return;
                    }
                }
            }
            // Usable balance is myCost minus costOfLock minus depositOfNeed. For example, 100 - 20
            // - 150 = -70 means a top-up of 70 is asked for before any price request.
            double my_cost = App.user().getMyCost() -
                    App.user().getCostOfLock() -
                    App.user().getDepositOfNeed();
            if (my_cost < 0) {
                PayDialog payDialog = new PayDialog(aty);
                payDialog.SetOnChooseListener(new PayDialog.OnChooseListener() {
                    @Override
                    public void OnChoose(PayDialog.PAY pay, double cost) {
                        _waiting.show();
                        // The payment order number is the current time in milliseconds, the user
                        // id and a random three-digit number (nextInt(900) + 100 gives 100 to
                        // 999), joined by dashes.
                        String order_no = new java.util.Date().getTime() +"-"+ App.user().getId() + "-" + (new Random().nextInt(900)+100);

                        // Only the WeChat and Alipay choices start a payment; the amount is first
                        // passed through CostUtils.setFloatScale.
                        if (pay == PayDialog.PAY.WEIXIN) {
                            presenterWeixin.execute(CostUtils.setFloatScale(cost), order_no);
                        } else if (pay == PayDialog.PAY.ALIPAY) {
                            aliPresenter.execute(CostUtils.setFloatScale(cost), order_no);
                        }
                    }
                });
                String depositMsg = "";
                if (App.user().getDepositTips() != null && !App.user().getDepositTips().equals("")) {
                    depositMsg = String.format("(%s)", App.user().getDepositTips());
                }
                cost = CostUtils.setScale(-1 * my_cost);
                // The message lists, to two decimals, the required amount (depositOfNeed plus
                // lockOfBreak), lockOfBreak alone, and the available balance (myCost minus
                // costOfLock). The deposit tips follow in parentheses only when present.
                payDialog.payOther("" + cost,
                        String.format(
                                aty.getString(R.string.instruction_information)+":%.2f" +
                                aty.getString(R.string.yuan)+"，" +
                                aty.getString(R.string.instruction_information_second)+":%.2f" +
                                aty.getString(R.string.yuan)+"，" +
                                aty.getString(R.string.instruction_information_third)+":%.2f"+
                                aty.getString(R.string.yuan)+" %s",
                                App.user().getDepositOfNeed() + App.user().getLockOfBreak(),
                                App.user().getLockOfBreak(), 
                                App.user().getMyCost() - App.user().getCostOfLock(), depositMsg)
                );
            } else {
                // With enough balance, prices for the tapped car's model are requested and handled
                // in priceResult.
                _waiting.show();
                presenter.price(modelId);
            }
        }
    }

    @Override
    public void postResult(Object type, Object result) {
        _waiting.dismiss();
        if (App.payState == 2) {
            // 先重置状态，避免递归调用时再次进入此分支
            App.payState = 0;
            postResult(null, Conf.NET.SUCCESS);
        }
        // Whatever branch ran, the pay state ends at 0.
        App.payState = 0;
    }
}
