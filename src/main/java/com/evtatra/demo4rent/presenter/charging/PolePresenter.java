/*
 * Loads the charging poles of one station, sending the session cookie with the request, and
 * forwards the pole list or failure, logout and wait signals to the PostIview.
 */
package com.evtatra.demo4rent.presenter.charging;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.obj.resp.PolesResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.uiinterface.PostIview;

import org.kymjs.kjframe.http.HttpParams;

public class PolePresenter extends BasePresenter{

	private PostIview v;

	public PolePresenter(PostIview v) {
		this.v = v;
	}

	public void poles(int stationId){
		HttpParams params = new HttpParams();
		params.put("stationId",stationId);
		params.putHeaders("Cookie", App.getCookie());
		super.post(null,params, "https://rental.example/appV2/polesByStation.html",PolesResp.class);
	}

	@Override
	protected void done(Object tag, Object o) {
		// The request is posted untagged, so every successful result is cast to PolesResp without
		// checking the tag.
		PolesResp r = (PolesResp)o;
		v.postResult(r.getData().getPoles());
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
