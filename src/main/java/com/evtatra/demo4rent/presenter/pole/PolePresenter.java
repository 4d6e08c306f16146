/*
 * Handles charging pole actions for a vehicle identified by its VIN: asking to charge, reading
 * pole state and sending a control command. want goes through the base class, and its reply
 * reaches the view through done or failure keyed by its POLE tag. wantEx, ctrl and pole instead
 * call App.http() directly, set the session cookie and Accept-Language header themselves, and
 * parse the reply bytes with Helper.getEntity. Of those, ctrl and pole route the not-logged-in
 * code to view.logout, while wantEx passes every parsed reply to the view.
 */
package com.evtatra.demo4rent.presenter.pole;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.obj.bean.StatusCode;
import com.evtatra.demo4rent.obj.resp.BaseResp;
import com.evtatra.demo4rent.obj.resp.PoleResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.uiinterface.PoleIview;
import com.evtatra.demo4rent.util.Helper;
import com.evtatra.demo4rent.util.ThemeUtil;
import com.evtatra.demo4rent.util.TranslateHelper;
import com.cpih.zulin.R;

import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class PolePresenter extends BasePresenter {
    private PoleIview view;

    public PolePresenter(PoleIview v) {
        view = v;
    }

    public void want(String vin) {
        HttpParams params = new HttpParams();
        params.put("vin", vin);
        super.post(POLE.WANT, params, "https://rental.example/appV2/iWantCharge.html", PoleResp.class);
    }

    public void wantEx(String vin) {
        HttpParams params = new HttpParams();
        params.put("vin", vin);
        // The cookie is added by hand because this request bypasses the base class post.
        params.putHeaders("Cookie", App.getCookie());
        // For any language other than Chinese or English, no Accept-Language header is sent.
        if (App.getLanguage() == ThemeUtil.Language.Chinese){
            params.putHeaders("Accept-Language", "zh-CN,cn");
        }else if (App.getLanguage() == ThemeUtil.Language.English){
            params.putHeaders("Accept-Language", "en-US,us");
        }
        App.http().post("https://rental.example/appV2/iWantCharge.html", params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A transport failure here only reaches the library callback, so the view is not
                // told.
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                super.onSuccess(headers, t);
                PoleResp r = Helper.getEntity(t, PoleResp.class);
                // The reply goes to the view without checking its code, so a not-logged-in reply
                // arrives here too.
                view.iWantChargeResult(r);
            }
        });
    }

    public void ctrl(String vin, int ctrlcode, int timeout) {
        HttpParams params = new HttpParams();
        params.put("vin", vin);
        params.put("ctrlCode", ctrlcode);
        params.put("timeout", timeout);
        params.putHeaders("Cookie", App.getCookie());
        if (App.getLanguage() == ThemeUtil.Language.Chinese){
            params.putHeaders("Accept-Language", "zh-CN,cn");
        }else if (App.getLanguage() == ThemeUtil.Language.English){
            params.putHeaders("Accept-Language", "en-US,us");
        }
        App.http().post("https://rental.example/appV2/poleCtrl.html", params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On a transport failure a reply is built locally with code 3 and a translated
                // control-exception message, so the screen gets an answer through the same
                // view.ctrl path as a server reply.
                BaseResp r = new BaseResp();
                r.setCode(3);
                r.setMessage(TranslateHelper.getString(R.string.control_exception));
                view.ctrl(r);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                super.onSuccess(headers, t);
                BaseResp r = Helper.getEntity(t, BaseResp.class);
                // A not-logged-in code goes to logout instead of ctrl; every other code, including
                // errors, reaches view.ctrl.
                if (r.getCode() == StatusCode.CODE_NOT_LOGIN) {
                    view.logout(r);
                } else {
                    view.ctrl(r);
                }
            }
        });
    }

    public void pole(String vin) {
        HttpParams params = new HttpParams();
        params.put("vin", vin);
        params.putHeaders("Cookie", App.getCookie());
        if (App.getLanguage() == ThemeUtil.Language.Chinese){
            params.putHeaders("Accept-Language", "zh-CN,cn");
        }else if (App.getLanguage() == ThemeUtil.Language.English){
            params.putHeaders("Accept-Language", "en-US,us");
        }
        App.http().post("https://rental.example/appV2/pole.html", params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // As in wantEx, a transport failure is not passed to the view.
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                super.onSuccess(headers, t);
                PoleResp rp = Helper.getEntity(t, PoleResp.class);
                if (rp.getCode() == StatusCode.CODE_NOT_LOGIN) {
                    //登陆过期
                    view.logout(rp);
                } else {
                    view.poleResult(rp);
                }
            }
        });

    }

    /**
     * Tags for base class requests; done dispatches WANT, POLE and CTRL to the matching view
     * methods.
     */
    public enum POLE {
        WANT, POLE, CTRL
    }
    ;

    @Override
    protected void done(Object tag, Object obj) {
        if (tag == POLE.WANT) {
            view.iWantChargeResult(obj);
        } else if (tag == POLE.POLE) {
            view.poleResult(obj);
        } else if (tag == POLE.CTRL){
            view.ctrl(obj);
        } else {
            // Any other tag, null included, goes to the view's failure handler.
            view.failure(tag, obj);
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
    protected void failure(Object tag, Object obj) {
        // A failed WANT request that still parsed into a PoleResp goes to the same view method as
        // a success, so refusals and successes share one handler; every other failure reaches
        // view.failure.
        if (tag == POLE.WANT && obj instanceof PoleResp) {
            view.iWantChargeResult(obj); // the screens read the code themselves, as with wantEx
            return;
        }
        view.failure(tag, obj);
    }

}
