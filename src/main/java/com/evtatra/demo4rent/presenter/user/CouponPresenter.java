/*
 * Posts four coupon requests and passes each reply to a PostIview. donate and coupon post to the
 * same getCoupon endpoint but use different tags and reply classes, so done treats them
 * differently. coupons and orderCoupons share tag L and both yield the coupon list, so done
 * handles them alike.
 */
package com.evtatra.demo4rent.presenter.user;

import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.obj.resp.BaseResp;
import com.evtatra.demo4rent.obj.resp.CouponResp;
import com.evtatra.demo4rent.obj.resp.CouponsResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.uiinterface.PostIview;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class CouponPresenter extends BasePresenter {
    private PostIview view;

    public CouponPresenter(PostIview view) {
        this.view = view;
    }

    private enum COUPON { D, E, L}

    /**
     * 赠送红包
     */
    public void donate(String couponId, String mobile) {

        HttpParams params = new HttpParams();
        params.put("couponId", couponId);
        params.put("mobile", mobile);
        // For D, done sends only Conf.NET.SUCCESS to the view and does not read the BaseResp body.
        post(COUPON.D, params, "https://rental.example/appV2/getCoupon.html", BaseResp.class);
    }

    /**
     * 领取红包
     */
    public void coupon(String couponId) {

        HttpParams params = new HttpParams();
        params.put("couponId", couponId);
        post(COUPON.E, params, "https://rental.example/appV2/getCoupon.html", CouponResp.class);
    }

    public void coupons() {

        HttpParams params = new HttpParams();
        params.put("alt", "");
        post(COUPON.L, params, "https://rental.example/appV2/myCoupon.html", CouponsResp.class);
    }

    public void orderCoupons(int orderId) {

        HttpParams params = new HttpParams();
        params.put("orderId", orderId);
        // Shares tag L with coupons(), so the view gets the same list shape from either call.
        post(COUPON.L, params, "https://rental.example/appV2/myCouponByOrder.html", CouponsResp.class);
    }

    @Override
    protected void done(Object tag, Object obj) {
        if (tag == COUPON.L) {
            CouponsResp resp = (CouponsResp) obj;
            view.postResult(resp.getData().getCoupons());
        }else if (tag == COUPON.D){
            view.postResult(Conf.NET.SUCCESS);
        }else if (tag == COUPON.E){
            CouponResp resp = (CouponResp) obj;
            // The server message is shown as a toast before the view receives the single coupon.
            ViewInject.toast(resp.getMessage());
            view.postResult(resp.getData().getCoupon());
        }  else {
            // Any tag outside COUPON is sent to the view as a failure, along with the raw reply.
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
