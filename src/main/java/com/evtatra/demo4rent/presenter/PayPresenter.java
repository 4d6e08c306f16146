/*
 * Runs an Alipay payment for a given amount and order number. It builds the order string, runs the
 * blocking PayTask on a new thread, and then posts the result status back to the main thread. Only
 * there does it call the view, with success, pending or failed. The view must be an Activity.
 */
package com.evtatra.demo4rent.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.evnebex.extend.pay.alipay.PayResult;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.uiinterface.PayIview;

import java.util.Locale;

/** Pays an amount with Alipay; the view hears postResult(ALIPAY, Conf.NET.SUCCESS) or failure. */
public class PayPresenter {
    public enum PAY {ALIPAY}

    private final PayIview view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PayPresenter(PayIview view) {
        this.view = view;
    }

    public void execute(float amount, String orderNo) {
        // Example: amount 12.5f and order "A1" give total_fee="12.50". Locale.US keeps the decimal
        // point a dot in every device locale. The subject is always 充值.
        final String orderInfo = String.format(Locale.US,
                "out_trade_no=\"%s\"&subject=\"充值\"&body=\"%s\"&total_fee=\"%.2f\"", orderNo, orderNo, amount);
        // The cast throws ClassCastException if the PayIview is not an Activity.
        final PayTask task = new PayTask((Activity) view);
        // 必须异步调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                // task.pay blocks until Alipay returns, which is why it runs on this worker
                // thread. PayResult extracts the status from the raw result.
                final String status = new PayResult(task.pay(orderInfo, true)).getResultStatus();
                // The handler is bound to the main Looper, so the view callbacks run on the UI
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 9000 支付成功；8000 支付结果确认中
                        if (TextUtils.equals(status, "9000")) {
                            view.postResult(PAY.ALIPAY, Conf.NET.SUCCESS);
                        } else if (TextUtils.equals(status, "8000")) {
                            view.failure(PAY.ALIPAY, "支付结果确认中");
                        } else {
                            view.failure(PAY.ALIPAY, "支付失败");
                        }
                    }
                });
            }
        }).start();
    }
}
