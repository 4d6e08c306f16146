/*
 * Posts a control code for the pole identified by a VIN and passes the returned pole list, or
 * failure, logout and wait signals, to the PostIview.
 */
package com.evtatra.demo4rent.presenter.charging;

import com.evtatra.demo4rent.obj.resp.PolesResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.uiinterface.PostIview;

import org.kymjs.kjframe.http.HttpParams;

public class CtrlPolePresenter extends BasePresenter{
	
	private enum PoleCtrlOp{CONTROL}
	
	private PostIview v;

	public CtrlPolePresenter(PostIview v) {
		this.v = v;
	}

	public void ctrl(String vin,int ctrlCode){
		HttpParams params = new HttpParams();
		params.put("vin",vin);
		params.put("ctrlCode",ctrlCode);
		super.post(PoleCtrlOp.CONTROL,params, "https://rental.example/appV2/poleCtrl.html",PolesResp.class);
	}

	@Override
	protected void done(Object tag, Object o) {
		// Requests are tagged CONTROL; a result carrying any other tag is forwarded to the view as
		// a failure.
		if (tag == PoleCtrlOp.CONTROL) {
			PolesResp r = (PolesResp)o;
			v.postResult(r.getData().getPoles());
		}else{
			v.failure(tag, o);
		}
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
