/*
 * Requests the point filter conditions for one city and passes the reply's data object to the
 * view. done assumes the reply is a FilterResp. The wait, logout and failure callbacks are empty,
 * so nothing reaches the view when the call does not succeed.
 */
package com.evtatra.demo4rent.presenter.point;

import com.evtatra.demo4rent.obj.resp.FilterResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.uiinterface.PointFilterIview;

import org.kymjs.kjframe.http.HttpParams;

public class PointFilterContentPresenter extends BasePresenter {
    private PointFilterIview view;

    public PointFilterContentPresenter(PointFilterIview view){
        this.view = view;
    }

    public void pointFilter(String cityName){
        HttpParams params = new HttpParams();
        // The city name is sent unchanged as the "city" form parameter; this presenter does no
        // null or empty check.
        params.put("city", cityName);
        super.post(null, params, "https://rental.example/appV2/pointConditions.html", FilterResp.class);
    }

    @Override
    protected void done(Object tag, Object obj) {
        FilterResp r = (FilterResp) obj;
        view.pointFilterResult(r.getData());
    }

    @Override
    protected void wait(Object obj) {
    }

    @Override
    protected void logout(Object obj) {
    }

    @Override
    protected void failure(Object tag, Object obj) {
    }
}
