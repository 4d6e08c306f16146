/*
 * Loads rental points near a position and reports them to the Activity that created the presenter.
 * Both points and cities post to the same endpoint with a null tag, and every reply that reaches
 * done is unwrapped to its point list. The wait, logout and failure callbacks pass straight
 * through to the view.
 */
package com.evtatra.demo4rent.presenter.point;

import android.app.Activity;
import android.os.Handler;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.obj.resp.PointsResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.uiinterface.PointIview;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.http.HttpParams;

public class PointPresenter extends BasePresenter {
    private KJDB kjdb;
    private PointIview view;

    public PointPresenter(Activity aty) {
        kjdb = KJDB.create(aty);
        // The Activity must also implement PointIview, or this cast throws ClassCastException at
        // construction.
        view = (PointIview) aty;
    }

    public void points(double lng, double lat) {
        HttpParams params = new HttpParams();
        // Coordinates go out as decimal strings built by concatenation, e.g. a longitude of 116.4
        // becomes "116.4".
        params.put("lng", "" + lng);
        params.put("lat", "" + lat);
        super.post(null, params, "https://rental.example/appV2/pointsByPos.html", PointsResp.class);
    }

    /**
     * Adds a city filter to the position query. Its reply shares the null tag and PointsResp type,
     * so done cannot tell it apart from a points() reply.
     */
    public void cities(double lng, double lat, String city) {
        HttpParams params = new HttpParams();
        params.put("lng", "" + lng);
        params.put("lat", "" + lat);
        params.put("city", city);
        super.post(null, params, "https://rental.example/appV2/pointsByPos.html", PointsResp.class);
    }

    @Override
    protected void done(Object tag, Object obj) {
        PointsResp r = (PointsResp) obj;
        view.pointResult(r.getData().getPoints());
    }

    @Override
    protected void wait(Object obj) {
        view.wait(obj);
    }

    @Override
    protected void logout(Object obj) {
        view.logout(obj);
    }

    @Override
    protected void failure(Object tag, Object obj) {
        view.failure(tag, obj);
    }

    /**
     * A Handler created with no Looper argument binds to the Looper of the thread that builds the
     * presenter.
     */
    Handler updateHandler = new Handler();
    /**
     * When posted to updateHandler, this reruns points() at the globally stored App.g_lng and
     * App.g_lat rather than at a position passed in.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            points(App.g_lng, App.g_lat);
        }
    };
}
