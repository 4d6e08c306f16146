/*
 * Posts one request for trade records, tagged R, and gives the view the trade list from the
 * TradesResp. Any other tag in done, and every failure, reaches the view's failure. logout and
 * wait pass through unchanged. It hits the same myTrades endpoint and unwraps the reply the same
 * way as CashPresenter.trades.
 */
package com.evtatra.demo4rent.presenter.user;

import com.evtatra.demo4rent.obj.resp.TradesResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.uiinterface.PostIview;

import org.kymjs.kjframe.http.HttpParams;

public class TradePresenter extends BasePresenter {
    private PostIview view;

    public TradePresenter(PostIview view) {
        this.view = view;
    }

    /**
     * 充值流水
     */
    private enum TRADE {R}

    public void recharges() {

        HttpParams params = new HttpParams();
        params.put("alt", "");
        post(TRADE.R, params, "https://rental.example/appV2/myTrades.html", TradesResp.class);
    }
    @Override
    protected void done(Object tag, Object obj) {
        if (tag == TRADE.R) {
            TradesResp resp = (TradesResp) obj;
            view.postResult(resp.getData().getTrades());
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
