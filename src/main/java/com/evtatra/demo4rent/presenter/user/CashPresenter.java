/*
 * Sends four POST requests and routes each parsed reply to one PostIview, fixed at construction
 * and shared by every call. Each public method fills HttpParams and calls the inherited post with
 * a CASH tag, a URL and the class to parse the reply into. done branches on that tag to unwrap
 * what the view gets. failure, logout and wait pass straight to the view.
 */
package com.evtatra.demo4rent.presenter.user;

import com.evtatra.demo4rent.obj.resp.CashResp;
import com.evtatra.demo4rent.obj.resp.EncashmentResp;
import com.evtatra.demo4rent.obj.resp.TradeAccountsResp;
import com.evtatra.demo4rent.obj.resp.TradesResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.uiinterface.PostIview;

import org.kymjs.kjframe.http.HttpParams;

public class CashPresenter extends BasePresenter {
    private PostIview view;

    public CashPresenter(PostIview view) {
        this.view = view;
    }

    /**
     * Each constant tags one request: C for cash, G for getmoney, T for trades, A for accounts.
     * done compares them by identity.
     */
    private enum CASH {C, G, T, A}


    public void cash() {

        HttpParams params = new HttpParams();
        params.put("alt", "");
        post(CASH.C, params, "https://rental.example/appV2/myGetMoneys.html", CashResp.class);
    }

    public void getmoney(int type, String superPwd, String accountNo, double cost) {

        HttpParams params = new HttpParams();

        params.put("type", type);
        params.put("superPwd", superPwd);
        params.put("accountNo", accountNo);
        // cost is sent as the string from concatenating a double, so 12.5 goes as "12.5" and 10
        // goes as "10.0".
        params.put("cost", cost + "");
        post(CASH.G, params, "https://rental.example/appV2/iWantGetMoney.html", EncashmentResp.class);
    }

    /**
     * 交易明细
     */
    public void trades() {

        HttpParams params = new HttpParams();
        params.put("alt", "");
        post(CASH.T, params, "https://rental.example/appV2/myTrades.html", TradesResp.class);
    }

    /**
     * 提现账户
     */
    public void accounts() {

        HttpParams params = new HttpParams();
        params.put("alt", "");
        post(CASH.A, params, "https://rental.example/appV2/myTraceAccounts.html", TradeAccountsResp.class);
    }


    @Override
    protected void done(Object tag, Object obj) {
        if (tag == CASH.C) {
            CashResp resp = (CashResp) obj;
            view.postResult(resp.getData().getMoneys());
        } else if (tag == CASH.T) {
            TradesResp resp = (TradesResp) obj;
            view.postResult(resp.getData().getTrades());
        } else if (tag == CASH.G) {
            // The withdrawal reply is passed on whole as the parsed EncashmentResp. The other
            // branches unwrap a list instead.
            view.postResult(obj);
        } else if (tag == CASH.A) {
            TradeAccountsResp resp = (TradeAccountsResp) obj;
            view.postResult(resp.getData().getTradeAccounts());

        } else {
            // Any tag outside CASH reaches the view as a failure, along with the raw reply.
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
