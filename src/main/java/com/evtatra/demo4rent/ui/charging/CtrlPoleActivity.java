/*
 * Shows the live state of one charging pole and sends control commands to it. The pole arrives as
 * a PoleBean under the Intent key "bean". setRootView builds the countdown timer and the
 * PolePresenter from it, and initWidget starts a loop that asks the presenter for the pole by its
 * vin every 5 seconds. poleResult replaces the bean and redraws through refreshUI. Button clicks
 * show the countdown and send numbered commands; the countdown closes when ctrl gets a reply, when
 * a CTRL failure arrives, or on logout.
 */
package com.evtatra.demo4rent.ui.charging;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.extend.map.TTSController;
import com.evtatra.demo4rent.obj.bean.PoleBean;
import com.evtatra.demo4rent.obj.resp.BaseResp;
import com.evtatra.demo4rent.obj.resp.PoleResp;
import com.evtatra.demo4rent.presenter.pole.PolePresenter;
import com.evtatra.demo4rent.ui.BaseActivity;
import com.evtatra.demo4rent.ui.LoginActivity;
import com.evtatra.demo4rent.ui.MainActivity;
import com.evtatra.demo4rent.uiinterface.PoleIview;
import com.evtatra.demo4rent.uiinterface.PostIview;
import com.evtatra.demo4rent.util.ReadyCountDownTimer;
import com.evtatra.demo4rent.util.VibratorUtil;
import com.evtatra.demo4rent.widget.dialog.PdxqtDialog;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.evtatra.demo4rent.widget.progress.TasksCompletedView;
import com.cpih.zulin.R;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class CtrlPoleActivity extends BaseActivity implements PostIview,
        PoleIview {

    private static final String TAG = CtrlPoleActivity.class.getSimpleName();
    @BindView(click = true, id = R.id.menu_back)
    private View backBtn;
    @BindView(click = false, id = R.id.header_title)
    private TextView mTvTitle;//软件标

    @BindView(click = true, id = R.id.chg_btn_start)
    private View startBtn;
    @BindView(click = true, id = R.id.chg_btn_stop)
    private View stopBtn;
    @BindView(click = true, id = R.id.chg_btn_up_lock)
    private View upLockBtn;
    @BindView(click = true, id = R.id.chg_btn_down_lock)
    private View downLockBtn;

    @BindView(click = false, id = R.id.ctrl_tasks_view)
    private TasksCompletedView taskView;
    @BindView(click = false, id = R.id.ctrl_tv_soc)
    private TextView socTv;
    @BindView(click = false, id = R.id.chg_tv_location)
    private TextView locatiobTv;
    @BindView(click = false, id = R.id.ctrl_tv_mils)
    private TextView milsTv;

    @BindView(click = false, id = R.id.chg_tv_lock)
    private TextView chg_tv_lock;

    @BindView(click = false, id = R.id.chg_tv_time)
    private TextView chg_tv_time;

    @BindView(click = false, id = R.id.tv_pole_current)
    private TextView chg_tv_current;

    @BindView(click = false, id = R.id.tv_pole_energy)
    private TextView chg_tv_energy;

    @BindView(click = false, id = R.id.tv_pole_type)
    private TextView chg_tv_pole_type;

    @BindView(click = false, id = R.id.tv_pole_state)
    private TextView chg_tv_pole_state;

    @BindView(click = false, id = R.id.tv_stake_state)
    private TextView chg_tv_stake_state;

    @BindView(click = false, id = R.id.tv_isonline)
    private TextView chg_tv_isonline;

    /**
     * Current pole snapshot, replaced by each successful poll in poleResult and read by refreshUI
     * and by every control command.
     */
    private PoleBean bean;

    /**
     * Countdown shown while a control command waits for its reply; its length is fixed once, from
     * the timeout the bean had in setRootView.
     */
    private ReadyCountDownTimer countDownTimer;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_ctrl_pole);
        // The bean is used on the next line, so the launching Intent must carry a PoleBean under
        // "bean".
        bean = (PoleBean) aty.getIntent().getSerializableExtra("bean");
        // The timeout is raised by 2 before the timer is built, so a timeout of 30 gives a 32000
        // ms countdown ticking every 1000 ms; commands sent with this bean also carry the raised
        // value.
        bean.setTimeout(bean.getTimeout() + 2);
        countDownTimer = new ReadyCountDownTimer(1000 * (bean.getTimeout()), 1000);
        presenter = new PolePresenter(this);


        // The login check runs after setup, so a logged-out user is sent to the login screen and
        // this screen is closed.
        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

    }


    @Override
    public void initWidget() {
        _waiting = new WaitingDialog(aty);
        _pdxqt = new PdxqtDialog(aty);

        _waiting = new WaitingDialog(aty);
        // The dialog is handed to the timer below, which then drives its display.
        _waiting.setWaitingMessage(aty.getString(R.string.instruction_send));
        _waiting.set(false);
        countDownTimer.setWaitingDialog(_waiting);
        countDownTimer.setAty(this.aty);
        // Must be assigned before the first autoLoad call below, since autoLoad posts this
        // runnable to keep the loop going.
        runnable = new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                // stop polling once the activity has been destroyed
                if (!CtrlPoleActivity.this.isDestroyed()) {
                    autoLoad();
                }
            }
        };
        autoLoad();

        refreshUI();
        super.initWidget();
    }

    private Handler mHander = new Handler();
    private Runnable runnable = null;

    /**
     * Requests the pole only when a vin is known, but always re-posts the runnable after 5000 ms.
     * Each run re-arms the next, so polling goes on until onDestroy removes it or the activity is
     * destroyed.
     */
    public void autoLoad() {
        if (bean != null && bean.getVin() != null)
            presenter.pole(bean.getVin());
        mHander.postDelayed(runnable, 5 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending poll so no request is sent after the screen is gone.
        mHander.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Maps the bean's numeric codes to strings. An unknown code leaves that text empty, except the
     * lock state, which shows the exception string. For example, physical_state 2 shows
     * recharge_ing and 7 shows nothing.
     */
    public void refreshUI() {

        if (bean != null) {
            // The cast truncates the charge level, so 57.8 sets progress 57 while the text reads
            // "57.8%".
            taskView.setProgress((int) bean.getSoc());
            socTv.setText(String.format("%.1f%%", bean.getSoc()));
            milsTv.setText(String.format(aty.getString(R.string.pole_expectedlife), bean.getEnMils()));
            // Joins the station name, the serial number and the haozhuang string with no
            // separators.
            mTvTitle.setText(String.format("%s%s%s", bean.getStationName(), bean.getSerialNumber(), aty.getString(R.string.haozhuang)));
            locatiobTv.setText(bean.getVin());
            chg_tv_time.setText(String.format("%d%s", bean.getChg_minutes(), aty.getString(R.string.minute)));


            String isonlinestr = "";
            if (bean.getIsonline() == 0) {
                isonlinestr = aty.getString(R.string.offline);
            }
            if (bean.getIsonline() == 1) {
                isonlinestr = aty.getString(R.string.online);
            }
            chg_tv_isonline.setText(isonlinestr);


            String gun_state = "";
            if (bean.getGun_state() == 1) {
                gun_state = aty.getString(R.string.connection_failure);
            }
            if (bean.getGun_state() == 2) {
                gun_state = aty.getString(R.string.connection_success);
            }
            chg_tv_pole_state.setText(gun_state);

            String stake_type = "";
            if (bean.getStake_type() == 1) {
                stake_type = aty.getString(R.string.recharge_slow_way);
            }
            if (bean.getStake_type() == 2) {
                stake_type = aty.getString(R.string.recharge_fast_way);
            }
            String physical_state = "";
            if (bean.getPhysical_state() == 1) {
                physical_state = aty.getString(R.string.idle);
            }
            if (bean.getPhysical_state() == 2) {
                physical_state = aty.getString(R.string.recharge_ing);
            }
            if (bean.getPhysical_state() == 3) {
                physical_state = aty.getString(R.string.problem_ing);
            }
            if (bean.getPhysical_state() == 4) {
                physical_state = aty.getString(R.string.maintance_ing);
            }
            if (bean.getPhysical_state() == 5) {
                physical_state = aty.getString(R.string.recharge_ending);
            }
            if (bean.getPhysical_state() == 6) {
                physical_state = aty.getString(R.string.offline);
            }

            chg_tv_current.setText(String.format("%.1f", bean.getCurrent()));
            chg_tv_energy.setText(String.format("%.1f", bean.getChg_energy()));
            chg_tv_stake_state.setText(physical_state);

            chg_tv_pole_type.setText(stake_type);


            // Lock state: 1 is up, 2 is down, 0 shows the empty string, and any other value shows
            // exception.
            String lock_state = aty.getString(R.string.empty);
            if (bean.getLock_state() == 1) {//已上锁
                lock_state = aty.getString(R.string.earth_lock_up);
            } else if (bean.getLock_state() == 2) {
                lock_state = aty.getString(R.string.earth_lock_down);
            } else if (bean.getLock_state() == 0) {
                lock_state = aty.getString(R.string.empty);
            } else {
                lock_state = aty.getString(R.string.exception);
            }
            chg_tv_lock.setText(lock_state);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Command codes sent to ctrl are 4 for lock up, 3 for lock down, 2 for start and 1 for
        // stop. Each shows the countdown first and vibrates for 100 ms.
        switch (v.getId()) {
            case R.id.chg_btn_up_lock:
                countDownTimer.show();
                presenter.ctrl(bean.getVin(), 4, bean.getTimeout());
                VibratorUtil.Vibrate(this, 100);
                break;
            case R.id.chg_btn_down_lock:
                countDownTimer.show();
                presenter.ctrl(bean.getVin(), 3, bean.getTimeout());
                VibratorUtil.Vibrate(this, 100);

                break;
            case R.id.chg_btn_start:
                countDownTimer.show();
                presenter.ctrl(bean.getVin(), 2, bean.getTimeout());
                VibratorUtil.Vibrate(this, 100);

                break;
            case R.id.chg_btn_stop:
                countDownTimer.show();
                presenter.ctrl(bean.getVin(), 1, bean.getTimeout());
                VibratorUtil.Vibrate(this, 100);

                break;
            case R.id.menu_back:
                aty.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void postResult(Object result) {
        // SUCCESS opens MainActivity without finishing this screen; WAITING only shows a toast.
        if (Conf.NET.SUCCESS.equals(result)) {
            aty.startActivity(new Intent(aty, MainActivity.class));
        } else if (Conf.NET.WAITING.equals(result)) {
            ViewInject.toast(aty.getString(R.string.request_handle));
        }
    }

    @Override
    public void failure(Object tag, Object result) {
        // Only CTRL failures close the countdown; failed polls leave it as it is.
        if (tag == PolePresenter.POLE.CTRL) {
            countDownTimer.dismiss();
        }
        super.failure(tag, result);
    }

    @Override
    public void logout(Object result) {
        countDownTimer.dismiss();
        super.logout(result);
    }

    PolePresenter presenter;

    @Override
    public void iWantChargeResult(Object result) {

    }


    @Override
    public void poleResult(Object result) {
        // Only code 0 replaces the bean; any other code keeps the last snapshot on screen.
        PoleResp rs = (PoleResp) result;
        if (rs.getCode() == 0) {
            bean = rs.getData().getPole();
            refreshUI();
        }
    }

    @Override
    public void ctrl(Object result) {
        // The countdown is dismissed before the cast, so it closes even if a later step throws.
        // Any exception, such as a result of the wrong type, is swallowed and nothing is spoken.
        try {
            countDownTimer.dismiss();
            BaseResp rs = (BaseResp) result;
            String msg = rs.getMessage();
            // Codes 1 to 3 speak fixed strings; 103 and every other code speak the server's
            // message.
            if (rs.getCode() == 1) {
                msg = getString(R.string.ctrl_pole_resp_1);
            } else if (rs.getCode() == 2) {
                msg = getString(R.string.ctrl_pole_resp_2);
            } else if (rs.getCode() == 3) {
                msg = getString(R.string.ctrl_pole_resp_3);
            } else if (rs.getCode() == 103) {
            }
            TTSController.getInstance(this.aty).playText(msg);
        } catch (Exception e) {

        }
    }
}
