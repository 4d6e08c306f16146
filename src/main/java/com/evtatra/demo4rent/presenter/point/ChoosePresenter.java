/*
 * Fetches the city list for a picker: city() posts an empty parameter set through the base class,
 * and done casts the reply to CityResp and hands its cities to the view. The wait, logout and
 * failure callbacks are empty, so the view hears only of successes.
 */
package com.evtatra.demo4rent.presenter.point;

import com.evtatra.demo4rent.obj.resp.CityResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.uiinterface.CitiesIview;

import org.kymjs.kjframe.http.HttpParams;

public class ChoosePresenter extends BasePresenter {
    private CitiesIview view;

    public ChoosePresenter(CitiesIview view){
        this.view = view;
    }

    public void city(){
        HttpParams params = new HttpParams();
        // The tag is null because this presenter sends only one kind of request, so done needs no
        // dispatch on it.
        super.post(null, params, "https://rental.example/appV2/cities.html", CityResp.class);
    }

    @Override
    protected void done(Object tag, Object obj) {
        CityResp r = (CityResp) obj;
        view.cityResult(r.getData().getCities());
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
