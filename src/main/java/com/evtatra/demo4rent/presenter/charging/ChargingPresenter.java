/*
 * Fetches charging stations near a coordinate, optionally narrowed to a city, through
 * BasePresenter.post. It hands the station list, or a failure, logout or wait signal, straight to
 * the activity, which must implement ChargeIview. Both requests post untagged to the same
 * endpoint, so done treats every result as a StationsResp.
 */
package com.evtatra.demo4rent.presenter.charging;

import android.app.Activity;
import android.os.Handler;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.obj.resp.StationsResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.uiinterface.ChargeIview;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.http.HttpParams;

public class ChargingPresenter extends BasePresenter{
	
	private KJDB kjdb;
	private ChargeIview v;
	Handler updateHandler = new Handler();
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			charges(App.g_lng, App.g_lat);
		}
	};
	
	/**
	 * The cast throws ClassCastException if the activity does not implement ChargeIview.
	 */
	public ChargingPresenter(Activity aty) {
		kjdb = KJDB.create(aty);
		v = (ChargeIview) aty;
	}

	public void charges(double lng,double lat){
		HttpParams params = new HttpParams();
		// Coordinates are sent as text built by concatenation, so 120.5 becomes "120.5".
		params.put("lng",""+lng);
		params.put("lat",""+lat);
		super.post(null,params,"https://rental.example/appV2/chgStations.html",StationsResp.class);
	}


	public void cities(double lng,double lat,String city){
		HttpParams params = new HttpParams();
		params.put("lng",""+lng);
		params.put("lat",""+lat);
		params.put("city",city);
		super.post(null,params,"https://rental.example/appV2/chgStations.html",StationsResp.class);
	}

	@Override
	protected void done(Object tag, Object o) {
		StationsResp r = (StationsResp)o;
		v.chargeResult(r.getData().getStations());
	}

	@Override
	protected void failure(Object tag, Object o) {
		v.failure(tag, o);
	}

	@Override
	protected void logout(Object o) {
		v.logout(o);
	}

	@Override
	protected void wait(Object o) {
		v.wait(o);
	}
	

}
