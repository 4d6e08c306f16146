/*
 * Shows one rental order taken from the launching intent under "bean" and lets the user open car
 * control, pick a coupon and pay for it. initView picks which banners show from the order's state
 * and pay flag, and it seeds the cost fields that refreshCost prints. A pay click checks the super
 * password flag, the optional on-account amount and the wallet balance. Only then does it ask for
 * a password and call presenter.pay. onActivityResult folds a chosen coupon into the shown
 * amounts. The presenter callbacks close the waiting dialog, and they finish the screen on success
 * or re-enable the pay button on failure.
 */
package com.evtatra.demo4rent.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.obj.bean.CouponBean;
import com.evtatra.demo4rent.obj.bean.OrderBean;
import com.evtatra.demo4rent.presenter.order.OrderPresenter;
import com.evtatra.demo4rent.ui.BaseActivity;
import com.evtatra.demo4rent.ui.LoginActivity;
import com.evtatra.demo4rent.ui.car.CtrlCarActivity;
import com.evtatra.demo4rent.ui.user.RechargeActivity;
import com.evtatra.demo4rent.ui.user.SuperPasswordActivity;
import com.evtatra.demo4rent.uiinterface.OrderIview;
import com.evtatra.demo4rent.widget.dialog.PasswordDialog;
import com.evtatra.demo4rent.widget.dialog.PdxqtDialog;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.cpih.zulin.R;

import java.math.BigDecimal;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 订单界面
 */

public class OrderActivity extends BaseActivity implements OrderIview {
    private static final String TAG = OrderActivity.class.getSimpleName();
    @BindView(click = true, id = R.id.menu_back)
    private View backBtn;
    @BindView(click = false, id = R.id.header_title)
    private TextView titleTv;
    @BindView(click = false, id = R.id.order_cost_layout)
    private OrderBean bean;

    @BindView(click = false, id = R.id.order_vehicle_pic)
    private ImageView picIv;
    @BindView(click = false, id = R.id.order_vehicle_brand)
    private TextView brandTv;
    @BindView(click = false, id = R.id.order_lic_plate)
    private TextView licPlateTv;
    @BindView(click = false, id = R.id.order_vehicle_hour)
    private TextView hourTv;
    @BindView(click = false, id = R.id.order_vehicle_mils)
    private TextView milsTv;
    @BindView(click = false, id = R.id.order_vehicle_time)
    private TextView timeTv;
    @BindView(click = false, id = R.id.order_pre_ret)
    private TextView order_pre_ret;
    @BindView(click = false, id = R.id.order_point_get)
    private TextView pointGetTv;
    @BindView(click = false, id = R.id.order_point_ret)
    private TextView pointRetTv;

    @BindView(click = false, id = R.id.tvChgCost)
    private TextView chgCostTv;
    @BindView(click = false, id = R.id.order_discount)
    private TextView discountTv;
    @BindView(click = false, id = R.id.order_meal)
    private TextView mealTv;

    @BindView(click = false, id = R.id.tv_order_state)
    TextView tv_order_state;
    @BindView(click = false, id = R.id.order_banner)
    private View payBtnBanner;
    @BindView(click = false, id = R.id.tvChgCostLabel)
    private TextView chgCostLabelTv;
    /**
     * The order's total, shown in both the cost and the make-cost text views by refreshCost.
     */
    private double cost;
    @BindView(click = false, id = R.id.order_cost)
    private TextView costTv;
    @BindView(click = false, id = R.id.order_make_cost)
    private TextView makeCostTv;

    @BindView(click = false, id = R.id.order_current_banner)
    private View currentBanner;
    @BindView(click = false, id = R.id.order_real_cost)
    private TextView realCostTv;

    @BindView(click = false, id = R.id.order_unpay_cost)
    private TextView unPayCostTv;

    @BindView(click = false, id = R.id.order_pay_banner)
    private View payBanner;

    @BindView(click = true, id = R.id.order_btn_ctrl)
    private View orderCtrlBtn;
    @BindView(click = true, id = R.id.order_btn_pay)
    private View payBtn;
    @BindView(click = true, id = R.id.order_coupon_banner)
    private View couponBanner;
    @BindView(click = false, id = R.id.order_coupon_cost)
    private TextView couponCostTv;
    @BindView(click = false, id = R.id.order_user_coupon)
    private TextView userCouponTv;
    /**
     * Amount still to pay before any coupon. initView sets it from the order's state, and the pay
     * checks subtract couponCost from it.
     */
    private double realPayCost;
    private double discountCost;
    /**
     * Coupon reduction. initView seeds it from the order, and a coupon picked in onActivityResult
     * replaces it rather than adding to it.
     */
    private double couponCost;
    @BindView(id = R.id.itemAccountCost)
    private View itemAccountCost;
    @BindView(id = R.id.accountField)
    private EditText accountField;
    @BindView(click = true, id = R.id.reasonTextField)
    private EditText reasonField;
    @BindView(click = true, id = R.id.switchAccountCost)
    private Switch aSwitch;

    /**
     * Request code for the coupon picker; onActivityResult ignores results carrying any other
     * code.
     */
    private final int REQUSET = 1;
    OrderPresenter presenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_order_detail);
        // bean stays null if the intent has no "bean" extra; initView then skips every update and
        // the views keep their layout defaults.
        bean = (OrderBean) aty.getIntent().getSerializableExtra("bean");
        presenter = new OrderPresenter(this);
        _pdxqt = new PdxqtDialog(aty);
        // Without a logged-in user the login screen is opened and this screen is finished.
        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void widgetClick(View v) {
        // Every branch gets the same bundle, so the car control and coupon screens receive the
        // order under "bean".
        Bundle extras = new Bundle();
        extras.putSerializable("bean", bean);

        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.menu_back:
                aty.finish();
                break;
            case R.id.order_btn_ctrl:
                showActivity(aty, CtrlCarActivity.class, extras);
                break;
            case R.id.order_btn_pay:
                // A zero flag means no super password is set. The dialog offers the set-up screen,
                // and paying stops either way.
                if (App.user().getSuperPwSetted() == 0) {
                    _pdxqt.setSubmit(true, aty.getString(R.string.go_to_modify));
                    _pdxqt.setCancel(true, aty.getString(R.string.dialog_cacnel));
                    _pdxqt.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
                        @Override
                        public void OnChoose(boolean choose) {
                            if (choose) {
                                aty.startActivity(new Intent(aty, SuperPasswordActivity.class));
                            }
                        }
                    });
                    _pdxqt.show(aty.getString(R.string.super_password_instruction));
                    return;
                }

                double costAccount = 0;
                // The on-account amount is checked only while the switch is on. Both fields must
                // be non-empty, and the amount may exceed neither the order's idle on-account
                // limit nor the payable amount after the coupon. Example: realPayCost 50 and
                // couponCost 8 give cost 42.00, so an amount of 45 is refused with the compare
                // hint.
                if (aSwitch.isChecked()) {
                    if (accountField.getText() == null || reasonField.getText() == null ||
                            (accountField.getText() != null && accountField.getText().length() == 0) ||
                            (reasonField.getText() != null && reasonField.getText().length() == 0)) {
                        ViewInject.toast(aty.getString(R.string.gua_zhang_null_hint));
                        return;
                    }
                    double account = Double.parseDouble(accountField.getText().toString());
                    double cost = new BigDecimal(realPayCost - couponCost).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (account > bean.getIdleOnAccountCost()) {
                        ViewInject.toast(aty.getString(R.string.guazhang_insufficient));
                        return;
                    }
                    if (account > cost) {
                        ViewInject.toast(aty.getString(R.string.guazhang_compare_pay));
                        return;
                    }
                    costAccount = Double.parseDouble(accountField.getText().toString());
                }

                // Spendable funds are the balance minus the locked amount plus the amount locked
                // for rent. Example: 100 - 20 + 10 gives 90.
                double available = App.user().getMyCost() - App.user().getCostOfLock() + App.user().getLockOfRent();
                double realPay = new BigDecimal(realPayCost - couponCost).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                // Shortfall after wallet and account amount. Example: realPay 120, available 90,
                // costAccount 10 gives need 20, which sends the user to recharge.
                double need = realPay - available - costAccount;
                if (need > 0) {
                    _pdxqt.setSubmit(true, aty.getString(R.string.go_to_recharge));
                    _pdxqt.setCancel(true, aty.getString(R.string.dialog_cacnel));
                    _pdxqt.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
                        @Override
                        public void OnChoose(boolean choose) {
                            if (choose) {
                                // The current intent is reused, so its "bean" extra travels to the
                                // recharge screen along with needCost rounded to two places.
                                Intent intent = aty.getIntent();
                                intent.putExtra("needCost", new BigDecimal(need).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                                intent.setClass(aty, RechargeActivity.class);
                                aty.startActivity(intent);
                            }
                        }
                    });
                    _pdxqt.show(String.format(aty.getString(R.string.instruction_information_third) + ":%.2f," +
                            aty.getString(R.string.order_thetotalpayment) + ":%.2f," +
                            aty.getString(R.string.recharge_money_hint) + ":%.2f", available, realPay, need));
                    return;
                }

                // Reached only when every check passed; the entered password goes straight to
                // presenter.pay.
                PasswordDialog pwdDialog = new PasswordDialog(aty);
                pwdDialog.SetOnChooseListener(new PasswordDialog.OnChooseListener() {
                    @Override
                    public void OnChoose(String pwd) {
                        _waiting.show();

                        // The button stays disabled and pressed while the request runs; failure()
                        // restores it.
                        payBtn.setClickable(false);
                        payBtn.setPressed(true);
                        // The amount and reason are read again at confirm time, because the fields
                        // can change while the dialog is open. With the switch off, 0 and an empty
                        // reason are sent. couponId is empty when no coupon was picked.
                        double costAccount = 0;
                        String reason = "";
                        if (aSwitch.isChecked()) {
                            reason = reasonField.getText().toString();
                            costAccount = Double.parseDouble(accountField.getText().toString());
                        }
                        presenter.pay(bean.getId(), couponId, couponCost, costAccount, pwd, reason);
                    }
                });
                pwdDialog.show();
                break;
            case R.id.order_coupon_banner:
                // The picker gets the order and answers through onActivityResult with REQUSET.
                Intent intent = new Intent(aty, CheckCouponsActivity.class);
                intent.putExtras(extras);
                startActivityForResult(intent, REQUSET);
                break;
        }
    }

    @Override
    public void initWidget() {
        _waiting = new WaitingDialog(aty);
        titleTv.setText(aty.getString(R.string.order_detail));

        // initView runs before super.initWidget, so the order's values are in the views before the
        // base class finishes its setup.
        initView();

        super.initWidget();
    }

    private void initView() {
        if (bean != null) {
            if (!StringUtils.isEmpty(bean.getPic())) {
                // The picture is loaded only for a non-empty path, at 480x270, with car_pic as the
                // placeholder.
                new KJBitmap().display(picIv, "https://rental.example" + bean.getPic(), 480, 270, R.drawable.car_pic);
            }
            // The account row is set up whether or not the order has a picture.
            if (bean.getEnableOnAccount() == 1 && bean.getIdleOnAccountCost() > 0) {

                // The row appears only when the on-account flag is 1 and some limit remains.
                // Otherwise the switch gets no listener and stays off, so the pay checks never
                // read the fields.
                itemAccountCost.setVisibility(View.VISIBLE);
                accountField.setHint(String.format(aty.getString(R.string.guzhang_money) + "%.2f", bean.getIdleOnAccountCost()));
                // Turning the switch on enables and focuses the amount field. Turning it off
                // clears both fields, so no stale amount is sent, and hides the reason field while
                // it keeps its space.
                aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            accountField.setEnabled(true);
                            accountField.setFocusable(true);
                            accountField.setFocusableInTouchMode(true);
                            accountField.requestFocus();
                            accountField.requestFocusFromTouch();
                            reasonField.setVisibility(View.VISIBLE);
                        } else {
                            accountField.setEnabled(false);
                            accountField.setFocusable(false);
                            accountField.setFocusableInTouchMode(false);
                            accountField.clearFocus();
                            accountField.setText("");
                            reasonField.setText("");
                            reasonField.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
            brandTv.setText(bean.getModel());
            licPlateTv.setText(bean.getLicPlate());

            hourTv.setText(aty.getString(R.string.rent_time) + "：" + bean.getUsedTime());
            milsTv.setText(String.format(aty.getString(R.string.trip_mileage) + "：%.2f", bean.getMils()));

            chgCostTv.setText(String.format("\u00a5%.2f", bean.getChgCost()));

            // Visibility follows the state. The pay and coupon banners show only for state 2
            // unpaid, car control shows for states 0 and 1, and state 2 swaps the current-cost
            // banner for the pay banner. Example: state 2 with isPay 1 hides pay, coupon and
            // control, and shows the pay banner.
            int pay = View.GONE;
            if (bean.getState() == 2 && bean.getIsPay() == 0) pay = View.VISIBLE;
            int ctrl = View.GONE;
            if (bean.getState() == 1 || bean.getState() == 0) ctrl = View.VISIBLE;
            int current = View.VISIBLE;
            if (bean.getState() == 2) current = View.GONE;
            payBtnBanner.setVisibility(pay);
            couponBanner.setVisibility(pay);
            currentBanner.setVisibility(current);
            if (current == View.GONE) {
                payBanner.setVisibility(View.VISIBLE);
            } else {
                payBanner.setVisibility(View.GONE);
            }
            orderCtrlBtn.setVisibility(ctrl);


            // For an unpaid finished order the full cost is due and no coupon counts yet. In every
            // other case the real pay and coupon cost come from the order; the last two branches
            // do the same.
            if (bean.getState() == 2 && bean.getIsPay() == 0) {
                realPayCost = bean.getCost();
                discountCost = 0;
                cost = bean.getCost();
                couponCost = 0;

            } else if (bean.getState() == 2 && (bean.getIsPay() == 1 || bean.getIsPay() == 2)) {
                realPayCost = bean.getReal_pay_cost();
                discountCost = 0;
                cost = bean.getCost();
                couponCost = bean.getCoupon_cost();

            } else {    //确保任何情况下都有值
                realPayCost = bean.getReal_pay_cost();
                discountCost = 0;
                cost = bean.getCost();
                couponCost = bean.getCoupon_cost();
            }

            // refreshCost must follow the branch above, since it prints the fields that branch
            // just set.
            refreshCost();

            // A relet meal name, when present, follows the meal after an arrow.
            String meal = aty.getString(R.string.money_package) + ": "+ bean.getMeal();
            if (!StringUtils.isEmpty(bean.getReletMealName())) {
                meal += " -> " + bean.getReletMealName();
            }
            mealTv.setText(meal);

            discountTv.setText(aty.getString(R.string.order_specialoffers) + ":" + aty.getString(R.string.empty));

            String order_state = "";
            // States 0, 10 and 11 show the planned pick-up time and point, and 10 and 11 also set
            // a cancelled or timed-out label. State 1 shows the actual pick-up and any planned
            // return. State 2 shows the rental span, both points and a label from isPay. Any other
            // state leaves the label empty. Dates have "-" turned into "/".
            if (bean.getState() == 0 || bean.getState() == 10 || bean.getState() == 11) {
                timeTv.setText(aty.getString(R.string.order_get_car_time) + bean.getPreStartTime().replace("-", "/"));
                pointGetTv.setText(aty.getString(R.string.station_get_car) + bean.getPreTakePoint());
                pointRetTv.setVisibility(View.GONE);
                if (bean.getState() == 10) {
                    order_state = aty.getString(R.string.cancle_already);
                } else if (bean.getState() == 11){
                    order_state = aty.getString(R.string.timeout_hint);
                }
            } else if (bean.getState() == 1) {
                timeTv.setText(aty.getString(R.string.get_car_time) + bean.getRealStartTime().replace("-", "/"));
                pointGetTv.setText(aty.getString(R.string.get_car_station) + bean.getRealTakePoint());
                pointRetTv.setVisibility(View.GONE);
                order_state = aty.getString(R.string.get_car_already);
                if (!StringUtils.isEmpty(bean.getPreEndTime())) {
                    order_pre_ret.setText(aty.getString(R.string.order_return_car_time) + bean.getPreEndTime());
                    order_pre_ret.setVisibility(View.VISIBLE);
                }
            } else if (bean.getState() == 2) {
                timeTv.setText(aty.getString(R.string.rent_car_time) + bean.getRealStartTime().replace("-", "/") + "-" + bean.getRealEndTime().replace("-", "/"));
                pointGetTv.setText(aty.getString(R.string.get_car_time) + bean.getRealTakePoint());
                pointRetTv.setText(aty.getString(R.string.return_car_station) + bean.getRealRetPoint());

                //付款状态：0、未付款，1：已付款，2、无需支付
                if(bean.getIsPay() == 1){
                    order_state = aty.getString(R.string.complete_already);
                } else if (bean.getIsPay() == 0) {
                    order_state = aty.getString(R.string.pay_no);
                } else if (bean.getIsPay() == 2) {
                    order_state = aty.getString(R.string.pay_no_need);
                }
            }

            tv_order_state.setText(order_state);
        }
    }

    private void refreshCost() {

        // Amounts are printed with a yen sign and two decimals. discountCost is zero on every path
        // through initView.
        makeCostTv.setText(String.format("\u00a5%.2f", cost));
        costTv.setText(String.format("\u00a5%.2f", cost));
        realCostTv.setText(String.format("\u00a5%.2f", realPayCost));
        unPayCostTv.setText(String.format("\u00a5%.2f", realPayCost));

        couponCostTv.setText(String.format("\u00a5%.2f", discountCost));
        userCouponTv.setText(String.format("\u00a5%.2f", couponCost));

        // The pay button shows only when something is left to pay.
        if (realPayCost > 0) {
            payBtn.setVisibility(View.VISIBLE);
        } else {
            payBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_FIRST_USER carries the chosen coupon under "bean". Its id and reduction replace
        // any earlier pick. Example: realPayCost 30 with reduction 10 shows ¥20.00 and keeps the
        // pay button; a reduction of 30 hides it.
        if (requestCode == REQUSET && resultCode == RESULT_FIRST_USER) {
            CouponBean couponBean = (CouponBean) data.getSerializableExtra("bean");
            couponId = couponBean.getId();
            couponCost = couponBean.getReduceCost();

            // The reduction is appended unformatted, so 10 shows as "¥-10.0".
            userCouponTv.setText("\u00a5-" + couponCost);
            realCostTv.setText(String.format("\u00a5%.2f", realPayCost - couponCost));
            unPayCostTv.setText(String.format("\u00a5%.2f", realPayCost - couponCost));
            if (realPayCost - couponCost > 0) {
                payBtn.setVisibility(View.VISIBLE);
            } else {
                payBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void payResult(Object result) {
        _waiting.dismiss();
        // Only a result equal to Conf.NET.SUCCESS closes the screen.
        if (Conf.NET.SUCCESS.equals(result))
            aty.finish();


    }

    @Override
    public void orderResult(Object result) {
        _waiting.dismiss();
    }

    @Override
    public void cancelResult(Object result) {
        _waiting.dismiss();
        if (result == Conf.NET.SUCCESS) {
            aty.finish();
        }
    }

    /**
     * Empty until a coupon is picked, and it is sent to presenter.pay as it is.
     */
    private String couponId = "";

    @Override
    public void failure(Object tag, Object result) {
        _waiting.dismiss();
        // Restores the pay button so the user can try again, then leaves the rest to the base
        // class.
        payBtn.setClickable(true);
        payBtn.setPressed(false);
        super.failure(tag, result);
    }
}
