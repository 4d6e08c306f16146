/*
 * Drives the vehicle rental flow: listing vehicles at a point or near a position, looking up a
 * model's price and a meal's start-time info, confirming an order and renewing one. Each request
 * posts through the base class with a VEHICLE tag, and done switches on that tag to cast the reply
 * and call the matching view method. Confirming and renewing share tag B, so both replies are
 * stored as the current order in App before the view sees them. The wait, logout and failure
 * callbacks forward unchanged.
 */
package com.evtatra.demo4rent.presenter.point;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.obj.resp.OrderResp;
import com.evtatra.demo4rent.obj.resp.PriceResp;
import com.evtatra.demo4rent.obj.resp.ReletResp;
import com.evtatra.demo4rent.obj.resp.StartTimeResp;
import com.evtatra.demo4rent.obj.resp.VehiclesResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.uiinterface.VehicleIview;

import org.kymjs.kjframe.http.HttpParams;

public class VehiclePresenter extends BasePresenter {
    private VehicleIview view;

    public VehiclePresenter(VehicleIview view) {
        this.view = view;
    }

    public void vehicles(int pointId) {
        HttpParams params = new HttpParams();
        params.put("pointId", pointId);
        super.post(VEHICLE.V, params, "https://rental.example/appV2/vehiclesByPoint.html", VehiclesResp.class);
    }

    public void now(double lng, double lat) {
        HttpParams params = new HttpParams();
        params.put("lng", "" + lng);
        params.put("lat", "" + lat);
        // now shares tag V and VehiclesResp with vehicles, so both replies arrive through
        // view.vehicleResult and the view cannot tell which call answered.
        super.post(VEHICLE.V, params, "https://rental.example/appV2/useVehNow.html", VehiclesResp.class);
    }

    public void price(String modelId) {
        HttpParams params = new HttpParams();
        params.put("modelId", modelId);
        super.post(VEHICLE.P, params, "https://rental.example/appV2/getPriceByModel.html", PriceResp.class);
    }

    public void time(int mealId) {
        HttpParams params = new HttpParams();
        params.put("mealId", mealId);
        super.post(VEHICLE.T, params, "https://rental.example/appV2/getMealInfo.html", StartTimeResp.class);
    }

    /**
     * Every argument is sent as-is; startTime is passed as the caller formats it, with no parsing
     * here.
     */
    public void order(int vehicleId, int mealId, int num, String startTime, int postType) {
        HttpParams params = new HttpParams();
        params.put("vehicleId", vehicleId);
        params.put("mealId", mealId);
        params.put("num", num);
        params.put("startTime", startTime);
        params.put("postType", postType);
        super.post(VEHICLE.B, params, "https://rental.example/appV2/confirmOrder.html", OrderResp.class);
    }

    /**
     * Uses tag B like order, so a successful renewal also replaces the order held in App.
     */
    public void relet(int orderId, int mealId , int num){
        HttpParams params = new HttpParams();
        params.put("orderId", orderId);
        params.put("mealId", mealId);
        params.put("num", num);
        super.post(VEHICLE.B, params, "https://rental.example/appV2/relet.html", OrderResp.class);
    }

    /**
     * Same parameters as relet, but under tag R it only fetches renewal details, which done passes
     * on as the whole unparsed ReletResp.
     */
    public void reletDetail(int orderId, int mealId , int num){
        HttpParams params = new HttpParams();
        params.put("orderId", orderId);
        params.put("mealId", mealId);
        params.put("num", num);
        super.post(VEHICLE.R, params, "https://rental.example/appV2/getReletInfo.html", ReletResp.class);
    }

    /**
     * Request tags compared with == in done, which is sound because each enum constant is a single
     * instance.
     */
    public enum VEHICLE {
        V, P, T, B , R
    }

    @Override
    protected void done(Object tag, Object obj) {
        if (tag == VEHICLE.V) {
            VehiclesResp r = (VehiclesResp) obj;
            view.vehicleResult(r.getData().getVehicles());
        } else if (tag == VEHICLE.P) {
            PriceResp r = (PriceResp) obj;
            view.priceResult(r.getData().getPrice());
        } else if (tag == VEHICLE.T) {
            // The view receives the raw StartTimeResp object and must cast it itself.
            view.timeResult(obj);
        } else if (tag == VEHICLE.B) {
            OrderResp r = (OrderResp) obj;
            // The order is stored globally before the view is called, so code the view runs
            // already sees the new order through App.
            App.setOrder(r.getData().getOrder());
            view.bookResult(r.getData().getOrder());
        }  else if (tag == VEHICLE.R) {
            // The renewal detail goes to bookResult too, but as the whole response object rather
            // than an unwrapped order.
            view.bookResult(obj);
        } else {
            // A null tag or any tag not listed above is routed to the view's failure handler.
            view.failure(tag,obj);
        }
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
    protected void failure (Object tag, Object obj) {
        view.failure(tag, obj);
    }
}
