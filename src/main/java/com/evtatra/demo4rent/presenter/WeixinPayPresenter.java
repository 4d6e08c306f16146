/*
 * Starts a WeChat payment for an amount and a prepay id. It creates the API once, checks that
 * WeChat is installed and supports payment, and then fills and sends a PayReq. Each early stop,
 * and a failed send, goes to view.failure. A successful send produces no callback from this class.
 */
package com.evtatra.demo4rent.presenter;

import android.app.Activity;

import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.uiinterface.PayIview;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Locale;
import java.util.UUID;

/**
 * Pays an amount with WeChat. The answer comes back to WXPayEntryActivity, which sets App.payState to
 * 2 on success; the paying screen reads it when it resumes.
 */
public class WeixinPayPresenter {
    public enum PAY {WEIXIN}

    private final PayIview view;
    /**
     * Created on the first execute and reused for the rest of this presenter's life.
     */
    private IWXAPI api;

    public WeixinPayPresenter(PayIview view) {
        this.view = view;
    }

    public void execute(float amount, String orderNo) {
        if (api == null) {
            // The cast requires the view to be an Activity.
            api = WXAPIFactory.createWXAPI((Activity) view, null);
        }
        if (!api.isWXAppInstalled()) {
            view.failure(PAY.WEIXIN, "未安装微信");
            return;
        }
        if (!api.isWXAppSupportAPI()) {
            view.failure(PAY.WEIXIN, "微信不支持支付Api");
            return;
        }
        PayReq req = new PayReq();
        req.appId = Conf.WX_APP_ID;
        req.prepayId = orderNo;
        // Converts yuan to fen. Example: 12.34f becomes 1234. Math.round(float) returns an int,
        // which matches %d.
        req.packageValue = String.format(Locale.US, "total_fee=%d", Math.round(amount * 100));
        // A random UUID with its dashes removed leaves 32 hexadecimal characters.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // The timestamp is in seconds, not milliseconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        api.registerApp(Conf.WX_APP_ID);
        // A false return means the request never reached WeChat. A true return still says nothing
        // about payment success.
        if (!api.sendReq(req)) {
            view.failure(PAY.WEIXIN, "支付失败");
        }
    }
}
