/*
 * Posts one wallet request, tagged W, and hands the wallet inside the WalletResp to the
 * WalletIview through walletResult. Any other tag in done, and every failure, reaches the view's
 * failure. logout and wait pass through unchanged.
 */
package com.evtatra.demo4rent.presenter.user;

import com.evtatra.demo4rent.obj.resp.WalletResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.uiinterface.WalletIview;

import org.kymjs.kjframe.http.HttpParams;

public class WalletPresenter extends BasePresenter {
    private WalletIview view;

    public WalletPresenter(WalletIview view) {
        this.view = view;
    }

    /**
     * 获取钱包存储值
     */
    private enum WALLET {W}

    public void wallet() {

        HttpParams params = new HttpParams();
        params.put("alt", "");
        post(WALLET.W, params, "https://rental.example/appV2/myWallet.html", WalletResp.class);
    }
    @Override
    protected void done(Object tag, Object obj) {
        if (tag == WALLET.W) {
            WalletResp resp = (WalletResp) obj;
            // Only the wallet object is passed on; the rest of the WalletResp is not given to the
            // view.
            view.walletResult(resp.getData().getWallet());
        }else {
            view.failure(tag, obj);
        }
    }

    @Override
    protected void failure(Object tag, Object obj) {
        view.failure(tag, obj);

    }

    @Override
    protected void logout(Object obj) {
        view.logout(obj);
    }

    @Override
    protected void wait(Object obj) {
        view.wait(obj);
    }
}
