/*
 * Sends order requests for the list, detail, cancel, pay and price estimate through
 * BasePresenter.post. Each is tagged with an ORDER value, which done uses to pick the response
 * type and the OrderIview callback. Failures, logouts and waits reach the view unchanged. A failed
 * list request also restores the saved user and order and, when that order's state is 0 or 1,
 * opens car control.
 */
package com.evtatra.demo4rent.presenter.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.obj.bean.OrderBean;
import com.evtatra.demo4rent.obj.resp.BaseResp;
import com.evtatra.demo4rent.obj.resp.EstimatePriceResp;
import com.evtatra.demo4rent.obj.resp.OrderResp;
import com.evtatra.demo4rent.obj.resp.OrdersResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.ui.car.CtrlCarActivity;
import com.evtatra.demo4rent.uiinterface.OrderIview;
import com.evtatra.demo4rent.util.ShareUtil;

import org.kymjs.kjframe.http.HttpParams;

public class OrderPresenter extends BasePresenter{
	
	/**
	 * Each tag pairs with one branch in done, so a new request type needs both a value here and a
	 * branch there.
	 */
	private enum ORDER{LIST,DETAIL,CANCEL,PAY,ESTIMATE}
	
	private OrderIview v;

	public OrderPresenter(OrderIview v) {
		this.v = v;
	}

	public void orders(String stateSet,String payStateSet,int page,int row){
		HttpParams params = new HttpParams();
		params.put("stateSet",stateSet);
		params.put("payStateSet",payStateSet);
		params.put("page",page);
		params.put("rows",row);
		super.post(ORDER.LIST,params, "https://rental.example/appV2/orders.html",OrdersResp.class);
	}

	public void cancel(int orderId){
		HttpParams params = new HttpParams();
		params.put("orderId",orderId);
		super.post(ORDER.CANCEL,params, "https://rental.example/app/cancelOrder.html",BaseResp.class);
	}

	public void order(int orderId){
		HttpParams params = new HttpParams();
		params.put("orderId",orderId);
		super.post(ORDER.DETAIL,params, "https://rental.example/appV2/order.html",OrderResp.class);
	}


	public void pay(int orderId,String couponId,double reduceCost,double accountCost,String superPwd,String reason){
		HttpParams params = new HttpParams();
		params.put("orderId",orderId);
		params.put("couponId",couponId);
		// Amounts are sent as text built by concatenation, so a reduceCost of 12.5 is sent as
		// "12.5".
		params.put("reduceCost",""+reduceCost);
		params.put("accountCost",""+accountCost);
		params.put("superPwd", superPwd);
		params.put("reason", reason);
		super.post(ORDER.PAY,params, "https://rental.example/appV2/pay.html",BaseResp.class);
	}


	public void estimate(String startTime,String endTime,String modelId,int mealId) {
		HttpParams params = new HttpParams();
		params.put("startTime",startTime);
		params.put("endTime",endTime);
		params.put("modelId",modelId);
		params.put("mealId",mealId);
		super.post(ORDER.ESTIMATE,params, "https://rental.example/appV2/estimateOrder.html", EstimatePriceResp.class);
	}


	@Override
	protected void done(Object tag, Object o) {
		if (tag == ORDER.LIST) {
			OrdersResp r = (OrdersResp)o;
			v.orderResult(r.getData().getPageModel());
		}else if(tag == ORDER.CANCEL) {
			// Cancel and pay answers are not read further; only Conf.NET.SUCCESS is passed on.
			v.cancelResult(Conf.NET.SUCCESS);
		}else if(tag == ORDER.PAY) {
			v.payResult(Conf.NET.SUCCESS);
		}else if(tag == ORDER.DETAIL) {
			OrderResp r = (OrderResp)o;
			v.orderResult(r.getData().getOrder());
		}else if(tag == ORDER.ESTIMATE) {
			EstimatePriceResp e = (EstimatePriceResp)o;
			// The estimate reuses orderResult, the same callback name that the list and detail
			// answers use.
			v.orderResult(e.getData().getCost());
		}else{
			v.failure(tag, o);
		}
	}

	@Override
	protected void failure(Object tag, Object o) {
		v.failure(tag, o);
		if (tag == ORDER.LIST) {
			// fall back to the locally saved order and reopen car control if it is still active
			Activity act = ((Fragment) v).getActivity();
			OrderBean order = ShareUtil.readOrder(act);
			// The user and order are put back into App even when the saved order is null.
			App.setUser(ShareUtil.readUser(act));
			App.setOrder(order);
			if (order != null) {
				if (order.getState() == 0 || order.getState() == 1) {
					Bundle bundle = new Bundle();
					// The order reaches CtrlCarActivity under the key "bean", and the current
					// activity is finished after the launch.
					bundle.putSerializable("bean", order);
					Intent intent = new Intent(act, CtrlCarActivity.class);
					intent.putExtras(bundle);
					act.startActivity(intent);
					act.finish();
				}

			}
		}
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
