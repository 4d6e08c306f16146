/*
 * Drives one rental order's car from a control screen, sending commands over the network or over
 * Bluetooth depending on b_viaGPRS. Each button shows the ten-second countDownTimer and passes a
 * numeric code to presenterCtrl. The reply reaches ctrlResult in one of two ways: from the
 * presenter, or from a Bluetooth frame that mHandler checks and wraps in a BaseResp. ctrlResult
 * speaks the reply through TTSController and may update the stored order. On start the screen also
 * fetches package prices, which the relet flow needs: a ReletDialog choice leads to reletDetail,
 * and bookResult then either asks for payment or confirms and calls relet. The charge button goes
 * through polePresenter to iWantChargeResult.
 */
package com.evtatra.demo4rent.ui.car;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.extend.map.TTSController;
import com.evtatra.demo4rent.obj.bean.OrderBean;
import com.evtatra.demo4rent.obj.bean.PriceBean;
import com.evtatra.demo4rent.obj.resp.BaseResp;
import com.evtatra.demo4rent.obj.resp.PoleResp;
import com.evtatra.demo4rent.obj.resp.ReletResp;
import com.evtatra.demo4rent.presenter.PayPresenter;
import com.evtatra.demo4rent.presenter.WeixinPayPresenter;
import com.evtatra.demo4rent.presenter.car.CtrlCarPresenter;
import com.evtatra.demo4rent.presenter.point.VehiclePresenter;
import com.evtatra.demo4rent.presenter.pole.PolePresenter;
import com.evtatra.demo4rent.ui.BaseActivity;
import com.evtatra.demo4rent.ui.LoginActivity;
import com.evtatra.demo4rent.ui.MainActivity;
import com.evtatra.demo4rent.ui.charging.ChargingsActivity;
import com.evtatra.demo4rent.ui.charging.CtrlPoleActivity;
import com.evtatra.demo4rent.uiinterface.CtrlIview;
import com.evtatra.demo4rent.uiinterface.PayIview;
import com.evtatra.demo4rent.uiinterface.PoleIview;
import com.evtatra.demo4rent.uiinterface.VehicleIview;
import com.evtatra.demo4rent.util.BluetoothUtils;
import com.evtatra.demo4rent.util.NumFormatTransfer;
import com.evtatra.demo4rent.util.ReadyCountDownTimer;
import com.evtatra.demo4rent.util.ShareUtil;
import com.evtatra.demo4rent.util.VibratorUtil;
import com.evtatra.demo4rent.widget.dialog.PayDialog;
import com.evtatra.demo4rent.widget.dialog.PdxqtDialog;
import com.evtatra.demo4rent.widget.dialog.ReletChargeDialog;
import com.evtatra.demo4rent.widget.dialog.ReletDetailDialog;
import com.evtatra.demo4rent.widget.dialog.ReletDialog;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.evtatra.demo4rent.widget.highlight.HighLight;
import com.evtatra.demo4rent.widget.progress.TasksCompletedView;
import com.cpih.zulin.R;

import java.util.Random;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

public class CtrlCarActivity extends BaseActivity implements CtrlIview, VehicleIview, PoleIview, PayIview {
    private static final String TAG = CtrlCarActivity.class.getSimpleName();
    /**
     * Waiting dialog kept apart from _waiting so that price and relet requests can show and
     * dismiss it (priceResult, bookResult, failure) without affecting the dialog that
     * countDownTimer controls for car commands.
     */
    protected WaitingDialog _waitingDialog4Relet = null;
    PayDialog _pay = null;
    ReletDialog _relet = null;
    /**
     * Stays null until priceResult receives a PriceBean; until then the relet button only shows a
     * failure toast.
     */
    PriceBean mPriceBean;
    private OrderBean bean;
    /**
     * mealId and num keep the last package and count picked in the ReletDialog, -1 before any
     * pick; the relet confirmation in bookResult sends these stored values again.
     */
    private int mealId = -1;
    private int num = -1;
    @BindView(id = R.id.header_title)
    private TextView titleTv;
    @BindView(id = R.id.ctrl_tv_mils)
    private TextView milsTv;
    @BindView(id = R.id.ctrl_tv_soc)
    private TextView socTv;
    @BindView(id = R.id.ctrl_tasks_view)
    private TasksCompletedView taskView;
    @BindView(id = R.id.ctrl_btn_net, click = true)
    private View netOrBluetoothTv;
    @BindView(id = R.id.ctrl_tv_lic_plate)
    private TextView licPlateTv;
    @BindView(id = R.id.ctrl_tv_net, click = false)
    private TextView mTvNetwork;
    @BindView(id = R.id.ctrl_tv_bluetooth, click = false)
    private TextView mTvBluetooth;
    @BindView(id = R.id.ctrl_tv_vehicle_state, click = false)
    private TextView ctrl_tv_vehicle_state;
    @BindView(id = R.id.ctrl_tv_blueBooth_state, click = false)
    private TextView ctrl_tv_blueBooth_state;
    @BindView(id = R.id.ctrl_btn_find, click = true)
    private View findBtn;
    @BindView(id = R.id.ctrl_btn_sound, click = true)
    private View soundBtn;
    @BindView(id = R.id.ctrl_btn_light, click = true)
    private View lightBtn;
    @BindView(id = R.id.ctrl_btn_get, click = true)
    private View getBtn;
    @BindView(id = R.id.ctrl_btn_ret, click = true)
    private View retBtn;
    @BindView(id = R.id.ctrl_btn_relet, click = true)
    private View reletBtn;
    @BindView(id = R.id.ctrl_btn_unlock, click = true)
    private View unlockBtn;
    @BindView(id = R.id.ctrl_btn_lock, click = true)
    private View lockBtn;
    @BindView(id = R.id.ctrl_btn_chg, click = true)
    private View labaBtn;
    CtrlCarPresenter presenterCtrl;
    VehiclePresenter presenter;
    PolePresenter polePresenter;
    PayPresenter presenterAlipay;
    WeixinPayPresenter presenterWeixin;
    @BindView(id = R.id.menu_back, click = true)
    private View backBtn;

    /**
     * true means network control and false means Bluetooth; initWidget overwrites it from
     * App.controlMode, and the net button or a refused Bluetooth request flips it.
     */
    private boolean b_viaGPRS = true;
    /**
     * Set true by handler message 7 and false by messages 10 and 12; message 14 reconnects only
     * while it is false.
     */
    private boolean bleFlag = false;
    private BluetoothUtils mBluetoothUtils;
    private StringBuilder mData;
    /**
     * Counts timeout messages (16) in a row; message 6 resets it to 0 whenever data arrives.
     */
    private int timeout_count = 0;
    private boolean isFirstUse;
    private HighLight mHighLight;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_ctrl_vehicle);

        // The order is read before the login check, so bean may be null here and initWidget guards
        // for that.
        bean = App.getOrder();
        presenterCtrl = new CtrlCarPresenter(this);
        presenter = new VehiclePresenter(this);
        polePresenter = new PolePresenter(this);
        presenterAlipay = new PayPresenter(this);
        presenterWeixin = new WeixinPayPresenter(this);
        // Without a login the screen hands over to LoginActivity and closes itself, so no guide is
        // prepared.
        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            //初始化用户进入车控页面的引导：第一次使用车控页面
            isFirstUse = PreferenceHelper.readBoolean(aty, "logui_user", "car_control_frist_use", true);
            // View.post defers showGuide until the anchor view is attached and laid out, so
            // HighLight can measure its position.
            findViewById(R.id.car_ctrl_choose).post(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            });
        }
    }

    //提供新手引导
    public void showGuide() {
        if (isFirstUse) {
            mHighLight = new HighLight(this);
            // The callback places the guide layout beside the highlighted view: right margin
            // unchanged, bottom margin raised by the view's own height.
            mHighLight.addHighLight(R.id.car_ctrl_choose, R.layout.guide_car_ctrl, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                            marginInfo.rightMargin = rightMargin;
                            marginInfo.bottomMargin = rectF.height() + bottomMargin;
                        }
                    });
            mHighLight.show();
            // The flag is written false right after the guide shows, so every later visit skips
            // it.
            PreferenceHelper.write(aty, "logui_user", "car_control_frist_use", false);
        }
    }

    @Override
    public void initWidget() {
        // The mode starts from the app-wide setting, not from the last choice made on this screen.
        b_viaGPRS = App.controlMode;

        _pdxqt = new PdxqtDialog(aty);
        _pay = new PayDialog(aty);
        _waiting = new WaitingDialog(aty);
        _waiting.setWaitingMessage(aty.getString(R.string.instruction_send_ing));
        _waiting.set(false);

        _waitingDialog4Relet = new WaitingDialog(aty);
        _waitingDialog4Relet.set(false);

        // The timer owns the command waiting dialog, so countDownTimer.show() and dismiss() also
        // show and hide _waiting.
        countDownTimer.setWaitingDialog(_waiting);
        countDownTimer.setAty(aty);

        // Every step below reads the order; with no order nothing below runs, super.initWidget
        // included.
        if (bean == null) {
        } else {
            // BluetoothUtils reports connection events and incoming data to this activity by
            // sending mHandler the message codes handled further down.
            mBluetoothUtils = new BluetoothUtils(this, mHandler, aty);
            mBluetoothUtils.setCarDeviceName(bean.getBlueBoothAddr());
            mBluetoothUtils.initialize();
            presenterCtrl.initData(bean, mBluetoothUtils);

            licPlateTv.setText(bean.getLicPlate());
            ctrl_tv_vehicle_state.setText(aty.getString(R.string.connection_already));
            netOrBluetoothTv.setBackgroundResource(R.drawable.ctrl_btn_net);
            // The ring takes the floored integer and the label shows one decimal, e.g. a SOC of
            // 57.86 gives progress 57 and text "57.9%".
            taskView.setProgress((int) Math.floor(bean.getSoc().floatValue()));
            socTv.setText(String.format("%.1f%%", bean.getSoc()));
            milsTv.setText(String.format(aty.getString(R.string.pole_expectedlife), bean.getEnMils()));
            titleTv.setText(aty.getString(R.string.my_car));


            _waitingDialog4Relet.setWaitingMessage(aty.getString(R.string.get_package_prices_ing));
            // The relet waiting dialog stays up until priceResult or failure dismisses it.
            _waitingDialog4Relet.show();
            presenter.price(String.valueOf(bean.getModelId()));
            //根据控车模式做显示处理
            switchMode();
            super.initWidget();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // mBluetoothUtils is nulled after stopping, so handler message 6, which checks for
            // null, skips any data that arrives late; any exception here is only logged.
            if (mBluetoothUtils != null) {
                mBluetoothUtils.stopGattConnected();
            }
            mBluetoothUtils = null;
        } catch (Exception e) {
            Log.d(TAG, "CarKeyctivy 销毁时发生异常");
            e.getStackTrace();
        }

    }

    public void switchMode() {
        // The presenter is told the mode first so that later ctrl calls go out over the matching
        // channel; then the matching status label is made visible.
        presenterCtrl.switchMode(b_viaGPRS);
        if (b_viaGPRS) {
            netOrBluetoothTv.setBackgroundResource(R.drawable.ctrl_btn_net);
            ctrl_tv_blueBooth_state.setVisibility(View.GONE);
            ctrl_tv_vehicle_state.setVisibility(View.VISIBLE);

        } else {
            netOrBluetoothTv.setBackgroundResource(R.drawable.ctrl_btn_bluetooth);
            ctrl_tv_blueBooth_state.setVisibility(View.VISIBLE);
            ctrl_tv_vehicle_state.setVisibility(View.GONE);
            // In Bluetooth mode this either asks the system to turn Bluetooth on or starts
            // connecting right away.
            enableBle();

        }
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.ctrl_btn_net:
                // Each press flips between network and Bluetooth control and reapplies the mode.
                b_viaGPRS = !b_viaGPRS;
                switchMode();
                break;
            case R.id.ctrl_btn_find:
                // Passes the car's coordinates from the order to guide, which is inherited and not
                // shown here.
                guide(bean.getLat(), bean.getLng(), false);
                break;
            case R.id.ctrl_btn_sound:
                // Direct commands share one pattern: show the countdown so a missing reply times
                // out after ten seconds, send the button's code, vibrate for 100 ms.
                countDownTimer.show();
                presenterCtrl.ctrl(7);
                VibratorUtil.Vibrate(this, 100);
                break;
            case R.id.ctrl_btn_light:
                countDownTimer.show();
                presenterCtrl.ctrl(6);
                VibratorUtil.Vibrate(this, 100);
                break;
            case R.id.ctrl_btn_get:
                // Pick-up and return use the one _pdxqt dialog, so the listener is replaced on
                // each press; the command goes out only when the user confirms.
                _pdxqt.setSubmit(true, aty.getString(R.string.dialog_confirm));
                _pdxqt.setCancel(true, aty.getString(R.string.dialog_cacnel));
                _pdxqt.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
                    @Override
                    public void OnChoose(boolean b) {
                        if (b) {
                            countDownTimer.show();
                            presenterCtrl.ctrl(8);
                            VibratorUtil.Vibrate(CtrlCarActivity.this, 100);
                        }
                    }
                });
                _pdxqt.show(aty.getString(R.string.confirm_get_car) + "\n" + aty.getString(R.string.charege_after_get_car));
                break;
            case R.id.ctrl_btn_ret:
                _pdxqt.setSubmit(true, aty.getString(R.string.dialog_confirm));
                _pdxqt.setCancel(true, aty.getString(R.string.dialog_cacnel));
                _pdxqt.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
                    @Override
                    public void OnChoose(boolean b) {
                        if (b) {
                            countDownTimer.show();
                            presenterCtrl.ctrl(9);
                            VibratorUtil.Vibrate(CtrlCarActivity.this, 100);
                        }
                    }
                });
                _pdxqt.show(aty.getString(R.string.confirm_return_car) + "\n" + aty.getString(R.string.check_window_for_return));
                break;
            case R.id.ctrl_btn_relet:
                // Relet needs the price list fetched in initWidget; if that fetch failed or is
                // still pending, only a toast appears.
                if (mPriceBean == null) {
                    ViewInject.toast(aty.getString(R.string.get_package_prices_faliure));
                } else {
                    // The ReletDialog is built once with the first price list and reused; only its
                    // listener is set again on each press.
                    if (_relet == null) {
                        _relet = new ReletDialog(aty, mPriceBean);
                    }
                    _relet.SetOnChooseListener(new ReletDialog.OnChooseListener() {
                        @Override
                        public void OnChoose(int meal, int number) {
                            mealId = meal;
                            num = number;
                            postReletDetail(mealId, num);
                        }
                    });
                    _relet.show();
                }
                break;
            case R.id.ctrl_btn_unlock:
                countDownTimer.show();
                presenterCtrl.ctrl(1);
                VibratorUtil.Vibrate(this, 100);
                break;
            case R.id.ctrl_btn_lock:
                countDownTimer.show();
                presenterCtrl.ctrl(2);
                VibratorUtil.Vibrate(this, 100);
                break;
            case R.id.ctrl_btn_chg:
                // Charging takes the countdown path too; iWantChargeResult or failure dismisses
                // it.
                countDownTimer.show();
                polePresenter.wantEx("");
                break;
            case R.id.menu_back:
                aty.finish();
                break;

        }
    }

    public void connectBle() {
        try {
            // A connection is tried only when the order carries a Bluetooth address; any exception
            // from connecting is only printed.
            if (!StringUtils.isEmpty(bean.getBlueBoothAddr())) {
                mBluetoothUtils.connectDevice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void enableBle() {
        // Request code 1 links this request to onActivityResult, which connects on approval or
        // falls back to network mode on refusal.
        if (!mBluetoothUtils.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 1);
        } else {
            connectBle();
        }
    }

    /**
     * Field initializer, so the timer exists before initWidget links it to the waiting dialog; it
     * runs ten seconds with one-second ticks.
     */
    private ReadyCountDownTimer countDownTimer = new ReadyCountDownTimer(10 * 1000, 1000);

    @Override
    public void ctrlResult(Object type, Object result) {
        // The countdown is dismissed first, so any reply ends the command wait, even an error or
        // an unknown code.
        countDownTimer.dismiss();
        try {
            if (result instanceof BaseResp) {
                BaseResp rsp = (BaseResp) result;
                int resp = rsp.getCode();
                // Codes 1 to 27 each speak a fixed string whose resource suffix is the code in
                // hex, e.g. code 10 uses ctrl_resp_0A and code 27 uses ctrl_resp_1B.
                if (resp == 1) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_01));
                } else if (resp == 2) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_02));
                } else if (resp == 3) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_03));
                } else if (resp == 4) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_04));
                } else if (resp == 5) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_05));
                    // Code 5 sets the order state to 1 and saves the order both in App and through
                    // ShareUtil, so other screens see the change.
                    bean.setState(1);
                    App.setOrder(bean);
                    ShareUtil.writeOrder(aty, bean);
                } else if (resp == 6) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_06));
                    bean.setState(2);
                    App.setOrder(bean);
                    ShareUtil.writeOrder(aty, bean);
                    // Code 6 sets state 2, saves the order and closes Bluetooth; after a 2000 ms
                    // delay it opens MainActivity with App.redirect set to 1, while this activity
                    // is not finished.
                    mBluetoothUtils.stopGattConnected();
                    mBluetoothUtils.stopBle();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            App.redirect = 1;
                            Intent myInt = new Intent(CtrlCarActivity.this, MainActivity.class);
                            startActivity(myInt);
                        }
                    }, 2000);
                } else if (resp == 7) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_07));
                } else if (resp == 8) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_08));
                } else if (resp == 9) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_09));
                } else if (resp == 10) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_0A));
                } else if (resp == 11) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_0B));
                } else if (resp == 12) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_0C));
                } else if (resp == 13) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_0D));
                } else if (resp == 14) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_0E));
                } else if (resp == 15) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_0F));
                } else if (resp == 16) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_10));
                } else if (resp == 17) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_11));
                } else if (resp == 18) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_12));
                } else if (resp == 19) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_13));
                } else if (resp == 20) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_14));
                } else if (resp == 21) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_15));
                } else if (resp == 22) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_16));
                } else if (resp == 23) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_17));
                } else if (resp == 24) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_18));
                } else if (resp == 25) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_19));
                } else if (resp == 26) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_1A));
                } else if (resp == 27) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_1B));
                } else if (resp == 0x70) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp_70));
                } else if (resp == -1) {
                    TTSController.getInstance(aty).playText(getString(R.string.ctrl_resp__1));
                } else if (resp == 127) {
                    String message = rsp.getMessage();
                    TTSController.getInstance(aty).playText(message);
                } else {
                    // Any other code is put into the undefined-response template, so new codes are
                    // still spoken.
                    TTSController.getInstance(aty).playText(String.format(getString(R.string.ctrl_resp_undefined), resp));
                }
            } else if (Conf.NET.WAITING.equals(result)) {
                ViewInject.toast(aty.getString(R.string.request_handle));
            } else {
                ViewInject.toast(aty.getString(R.string.request_handle_failure));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void vehicleResult(Object result) {
    }

    @Override
    public void timeResult(Object result) {

    }

    @Override
    public void priceResult(Object result) {
        // Every price reply dismisses the dialog, but mPriceBean changes only when a PriceBean
        // arrives, so a failed fetch keeps any earlier price list.
        _waitingDialog4Relet.dismiss();
        if (result instanceof PriceBean) {
            mPriceBean = (PriceBean) result;
        } else if (Conf.NET.WAITING.equals(result)) {
            ViewInject.toast(aty.getString(R.string.request_handle));
        } else {
            ViewInject.toast(aty.getString(R.string.request_handle_failure));
        }
    }

    private void postReletDetail(int mealId, int num) {
        _waitingDialog4Relet.show();
        // The order id goes out with the chosen package and count; the detail reply arrives in
        // bookResult as a ReletResp.
        presenter.reletDetail(bean.getId(), mealId, num);
    }

    @Override
    public void bookResult(Object result) {
        // Three result kinds arrive here: an OrderBean once a relet goes through, a ReletResp with
        // relet details, or a status value.
        _waitingDialog4Relet.dismiss();
        if (result instanceof OrderBean) {
            OrderBean orderBean = (OrderBean) result;
            ViewInject.toast(aty.getString(R.string.rerent_success));
            // The new order replaces the stored one both in shared preferences and in App.
            ShareUtil.writeOrder(aty, orderBean);
            App.setOrder(orderBean);
        } else if (result instanceof ReletResp) {
            ReletResp reletDetail = (ReletResp) result;
            // A positive lostCost means an amount is owed, so the payment dialog opens instead of
            // the plain confirmation.
            if (reletDetail.getData().getLostCost() > 0) {
                ReletChargeDialog reletChargeDialog = new ReletChargeDialog(aty);
                reletChargeDialog.set(false);
                reletChargeDialog.setCancelable(false);
                reletChargeDialog.SetOnChooseListener(new ReletChargeDialog.OnChooseListener() {
                    @Override
                    public void OnChoose(ReletChargeDialog.PAY payType, double lostCost) {
                        //商户订单号，将生成的order_no传出去。
                        String order_no = new java.util.Date().getTime() + "-" + App.user().getId() + "-" + (new Random().nextInt(900) + 100);
                        // The amount goes to the WeChat or Alipay presenter as a float; its
                        // outcome comes back through postResult.
                        if (payType == ReletChargeDialog.PAY.WEIXIN) {
                            presenterWeixin.execute((float) lostCost, order_no);
                        } else if (payType == ReletChargeDialog.PAY.ALIPAY) {
                            presenterAlipay.execute((float) lostCost, order_no);
                        }
                    }
                });
                reletChargeDialog.show(reletDetail.getData().getLostCost());

                // The dialog width is set after show() to the default display's full width.
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                reletChargeDialog.setWindowWidth(display.getWidth());

            } else {
                ReletDetailDialog reletDetailDialog = new ReletDetailDialog(aty, reletDetail);
                reletDetailDialog.set(false);
                reletDetailDialog.setCancelable(false);
                reletDetailDialog.SetOnChooseListener(new ReletDetailDialog.OnChooseListener() {
                    @Override
                    public void OnChoose(int useless, double lostCost) {
                        //当弹框提示如果重租费用小于0.弹框提示 费用是多少 点确定确定重租
                        _waitingDialog4Relet.show();
                        // Confirming sends the stored mealId and num again, the values saved when
                        // the ReletDialog choice was made.
                        presenter.relet(bean.getId(), mealId, num);
                    }
                });
                reletDetailDialog.show();
            }

        } else if (Conf.NET.WAITING.equals(result)) {
            ViewInject.toast(aty.getString(R.string.request_handle));
        } else {
            ViewInject.toast(aty.getString(R.string.request_handle_failure));
        }

    }

    /**
     * Running total of bytes received over Bluetooth, added to with each data message.
     */
    private long recvBytes;//获得的数据的长度
    @SuppressWarnings("unused")
    private long sendBytes;

    /**
     * Receives the message codes that BluetoothUtils sends; this Handler is created on the main
     * thread, so each case can update views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 uses the same request code 1 as enableBle, so onActivityResult
                    // handles both the same way.
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intent, 1);
                    break;
                case 1://开始扫描蓝牙设备
                    ctrl_tv_blueBooth_state.setText(getString(R.string.scan_ing));
                    connectBle();//链接汽车蓝牙
                    break;
                case 4:
                    ctrl_tv_blueBooth_state.setText(getString(R.string.find_car));
                    break;
                case 6://接收数据
                    try {
                        countDownTimer.dismiss();
                        if (mBluetoothUtils != null) {
                            // The buffer is sized to the length available right now and filled by
                            // getData; timeout_count is reset because the car answered.
                            int len = mBluetoothUtils.getDataLen();
                            recvBytes += len;
                            byte[] buf = new byte[len];
                            timeout_count = 0;
                            mBluetoothUtils.getData(buf, len);
                            // Looks for the first 0xfe marker byte; if none is found ind stays 0
                            // and the frame is read from the start.
                            int ind = 0;
                            for (int i = 0; i < len; i++) {
                                if (buf[i] == (byte) 0xfe) {
                                    ind = i;
                                    break;
                                }
                            }
                            // Requires the check byte at ind + 3 to lie inside the buffer: with
                            // len 5 and the marker at index 1, 3 < 4 passes, the reply code is
                            // buf[3] and the check byte is buf[4].
                            if (ind + 2 < len - 1) {
                                byte resp = buf[ind + 2];
                                // The check value covers three bytes starting at the marker and
                                // must equal the byte after them.
                                byte bcc = NumFormatTransfer.checkByte(buf, ind, 3);
                                if (bcc != buf[ind + 3]) {
                                    //验证校验码发生错误
                                    TTSController.getInstance(aty).playText(getString(R.string.verification_failure));
                                } else {
                                    //校验码校验结束，调用各个命令监听
                                    BaseResp r = new BaseResp();
                                    // The reply byte widens to an int with its sign, so 0x70
                                    // becomes 112 and matches the 0x70 branch, while 0xFF becomes
                                    // -1 and matches the -1 branch in ctrlResult.
                                    r.setCode(resp);
                                    r.setMessage("");
                                    VibratorUtil.Vibrate(CtrlCarActivity.this, 500);
                                    // Frames that pass the check go through ctrlResult just like
                                    // network replies, with a longer 500 ms vibration.
                                    ctrlResult(null, r);
                                }
                            }
                        }
                    } catch (Exception e) {
                        System.out.println(getString(R.string.receipt_data_faliure));
                        e.printStackTrace();
                    }
                    break;
                case 7://设置设备监听、特征值返回成功
                    bleFlag = true;
                    VibratorUtil.Vibrate(CtrlCarActivity.this, 300);
                    TTSController.getInstance(aty).playText(getString(R.string.connection_car_success));
                    ctrl_tv_blueBooth_state.setText(getString(R.string.connection_already));
                    break;
                case 8://扫描完成
                    ctrl_tv_blueBooth_state.setText(getString(R.string.scan_complection));
                    connectBle();
                    break;
                case 10://断开连接
                    try {
                        bleFlag = false;
                        if (ctrl_tv_blueBooth_state.getText().equals(getString(R.string.scan_ing)) && ctrl_tv_blueBooth_state.getText().equals(getString(R.string.scan_complection))) {
                            return;
                        }
                        ctrl_tv_blueBooth_state.setText(getString(R.string.disconnect));
                        // After a disconnect the label changes, the link is closed and a new
                        // connection starts at once.
                        mBluetoothUtils.disConnect();
                        connectBle();
                    } catch (Exception e) {
                        Log.d(TAG, getString(R.string.disconnect_ing_exception));
                        e.printStackTrace();
                    }
                    break;
                case 12://正在断开连接
                    bleFlag = false;
                    ctrl_tv_blueBooth_state.setText(getString(R.string.disconnect_ing));
                    break;
                case 13://下发指令失败，代表设备断开连接
                    TTSController.getInstance(aty).playText(getString(R.string.instruction_send_failure));
                    // A send failure speaks the failure and starts a new connection without
                    // closing the old one first.
                    connectBle();
                    break;
                case 14://未连接时重新连接车辆
                    // Skipped while bleFlag is true, so a connected link is never torn down by
                    // this message.
                    if (!bleFlag) {
                        try {
                            ctrl_tv_blueBooth_state.setText(getString(R.string.reconnect));
                            mBluetoothUtils.disConnect();
                            connectBle();
                        } catch (Exception e) {
                            Log.d(TAG, "断开时发生异常");
                            e.printStackTrace();
                        }
                    }
                    break;
                case 15://设置监听、广播失败
                    // When listener setup fails, the user is offered closing the screen;
                    // confirming stops the GATT connection and Bluetooth before finishing.
                    PdxqtDialog dialog = new PdxqtDialog(aty);
                    dialog.setWaitingTitle(getString(R.string.hint));
                    dialog.setWaitingMessage(getString(R.string.bluetooth_reset_faliure));
                    dialog.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
                        @Override
                        public void OnChoose(boolean b) {
                            if (b) {
                                mBluetoothUtils.stopGattConnected();
                                mBluetoothUtils.stopBle();
                                aty.finish();
                            }
                        }
                    });
                    dialog.show();
                    break;
                case 16:
                    // Each unanswered command counts here; the failure dialog appears at the
                    // second in a row. The counter is reset to 0 when data arrives.
                    if (++timeout_count >= 2) {
                        PdxqtDialog dialog2 = new PdxqtDialog(aty);
                        dialog2.setWaitingTitle(getString(R.string.hint));
                        dialog2.setWaitingMessage(getString(R.string.car_communication_faliure));
                        dialog2.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
                            @Override
                            public void OnChoose(boolean b) {
                                if (b) {
                                    mBluetoothUtils.stopGattConnected();
                                    mBluetoothUtils.stopBle();
                                    aty.finish();

                                }
                            }
                        });
                        dialog2.show();
                    }
                    break;
                case 17:
                    enableBle();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on the first press only: MainActivity opens with isFromCarControl set
        // and this screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(aty, MainActivity.class);
            intent.putExtra("isFromCarControl", true);
            startActivity(intent);
            aty.finish();
        }
        // false is returned even after handling back, so the key event still goes on to default
        // handling.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from enableBle and from handler message 0.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                connectBle();
            } else {
                //切换为车联网控车
                b_viaGPRS = !b_viaGPRS;
                presenterCtrl.switchMode(b_viaGPRS);
                // The labels are reset only when the new mode is network; the dialog then tells
                // the user Bluetooth was refused.
                if (b_viaGPRS) {
                    netOrBluetoothTv.setBackgroundResource(R.drawable.ctrl_btn_net);
                    ctrl_tv_blueBooth_state.setVisibility(View.GONE);
                    ctrl_tv_vehicle_state.setVisibility(View.VISIBLE);
                }
                new AlertDialog.Builder(this).setTitle(aty.getString(R.string.hint)).setMessage(aty.getString(R.string.refuse_bluetooth)).setPositiveButton(aty.getString(R.string.dialog_cacnel), null).show();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void iWantChargeResult(Object msg) {
        countDownTimer.dismiss();
        // The message is cast to PoleResp without a check, so any other type throws a
        // ClassCastException here.
        PoleResp rs = (PoleResp) msg;
        // A non-zero code opens the charging list; code 0 opens control for the pole returned,
        // passed as a Serializable under "bean".
        if (rs.getCode() != 0) {
            startActivity(new Intent(this, ChargingsActivity.class));
        } else {
            Bundle b = new Bundle();
            b.putSerializable("bean", rs.getData().getPole());
            showActivity(aty, CtrlPoleActivity.class, b);
        }
    }

    @Override
    public void poleResult(Object result) {
    }

    @Override
    public void ctrl(Object result) {
    }

    @Override
    public void failure(Object type, Object result) {
        // Charging requests wait on the countdown; every other failure type closes the relet
        // waiting dialog.
        if (type == PolePresenter.POLE.WANT) {
            countDownTimer.dismiss();
        } else {
            _waitingDialog4Relet.dismiss();
        }
        if (type == VehiclePresenter.VEHICLE.P) {

        } else if (type == VehiclePresenter.VEHICLE.R) {

        } else if (type == VehiclePresenter.VEHICLE.B) {
        }
    }

    @Override
    public void postResult(Object type, Object result) {
        // Compares by reference against Conf.NET.SUCCESS; only that exact object gives the
        // recharge success toast, and every other result is ignored.
        if (result == Conf.NET.SUCCESS) {
            ViewInject.toast(aty.getString(R.string.recharge_success));
        }
    }
}
