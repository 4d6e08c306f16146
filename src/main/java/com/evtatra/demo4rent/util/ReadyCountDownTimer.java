package com.evtatra.demo4rent.util;

import android.app.Activity;
import android.os.CountDownTimer;

import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.cpih.zulin.R;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * The wait for a car or pole command: show() opens the waiting dialog and starts the countdown,
 * dismiss() closes it when the answer arrives. If no answer comes in time the dialog closes by
 * itself and the user is told the command failed.
 */
public class ReadyCountDownTimer extends CountDownTimer {
    private WaitingDialog waitingDialog;
    private Activity aty;

    public ReadyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setWaitingDialog(WaitingDialog waitingDialog) {
        this.waitingDialog = waitingDialog;
    }

    public void setAty(Activity aty) {
        this.aty = aty;
    }

    /** Shows the dialog and starts the countdown again from the full time. */
    public void show() {
        cancel();
        if (waitingDialog != null) {
            waitingDialog.show();
        }
        start();
    }

    /** Stops the countdown and closes the dialog. */
    public void dismiss() {
        cancel();
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        boolean waiting = waitingDialog != null && waitingDialog.isShowing();
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        if (waiting && aty != null && !aty.isFinishing()) {
            ViewInject.toast(aty.getString(R.string.request_handle_failure));
        }
    }
}
