/*
 * Requests one page of account statements by page number and row count and forwards the page
 * model, or failure, logout and wait signals, to the StatementIview.
 */
package com.evtatra.demo4rent.presenter.order;

import com.evtatra.demo4rent.obj.resp.StatementsResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.uiinterface.StatementIview;

import org.kymjs.kjframe.http.HttpParams;

public class StatementPresenter extends BasePresenter{
	private enum OPER{GET}
	private StatementIview v;

	public StatementPresenter(StatementIview v) {
		this.v = v;
	}

	public void statements(int page,int row){
		HttpParams params = new HttpParams();
		params.put("page",page);
		params.put("rows",row);
		super.post(OPER.GET,params, "https://rental.example/appV2/statements.html",StatementsResp.class);
	}

	@Override
	protected void done(Object tag, Object o) {
		// Only the GET tag is ever posted here; any other tag is passed on as a failure.
		if (tag == OPER.GET) {
			StatementsResp r = (StatementsResp)o;
			v.postChargeResult(r.getData().getPageModel());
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
