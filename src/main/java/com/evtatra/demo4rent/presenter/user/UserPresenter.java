/*
 * Sends many kinds of account requests and feeds the replies to a UserIview. Replies that carry
 * the user or order are written into App's static state through setUser, setOrder and token before
 * the view is called, so the view can read App once userResult fires. Three tags fetch the same
 * userInfo endpoint and differ only in what the view gets back. When one of those fetches fails,
 * failure reloads the user and order saved through ShareUtil. If that order is in state 0 or 1, it
 * opens CtrlCarActivity.
 */
package com.evtatra.demo4rent.presenter.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.tscenter.biz.rpc.vkeydfp.result.BaseResult;
import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.obj.bean.OrderBean;
import com.evtatra.demo4rent.obj.resp.BaseResp;
import com.evtatra.demo4rent.obj.resp.LoginResp;
import com.evtatra.demo4rent.obj.resp.UpdateUserResp;
import com.evtatra.demo4rent.obj.resp.UserResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.ui.car.CtrlCarActivity;
import com.evtatra.demo4rent.uiinterface.UserIview;
import com.evtatra.demo4rent.util.PictureUtil;
import com.evtatra.demo4rent.util.ShareUtil;
import com.evtatra.demo4rent.util.TranslateHelper;
import com.cpih.zulin.R;

import org.kymjs.kjframe.http.HttpParams;

public class UserPresenter extends BasePresenter {
    private UserIview view;

    public UserPresenter(UserIview view) {
        this.view = view;
    }

    /**
     * Public so a view can compare the value passed to userResult against ORDER or CHARGE. done
     * matches each constant by identity.
     */
    public enum USER {R, L,JL, H, G, U, RES,UPWD,USPWD,LOGOUT,ORDER,CHARGE}


    public void register(String username, String password, String randCode) {

        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("password", password);
        params.put("randCode", randCode);
        post(USER.R, params, "https://rental.example/appV2/register.html", BaseResp.class);
    }

    public void login(String username, String password, String umengId) {

        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("password", password);
        params.put("umengId", umengId);
        // type is sent as 1 by both login overloads.
        params.put("type", 1);
        post(USER.L, params, "https://rental.example/appV2/login.html", LoginResp.class);
    }

    /**
     * Adds token and posts to jumpLogin. The reply is parsed and handled exactly like the plain
     * login, under the same L tag.
     */
    public void login(String username, String password, String umengId, String token) {

        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("password", password);
        params.put("umengId", umengId);
        params.put("type", 1);
        params.put("token", token);
        post(USER.L, params, "https://rental.example/appV2/jumpLogin.html", LoginResp.class);
    }

    public void logout() {

        HttpParams params = new HttpParams();
        // Sent with no parameters. logout() also checks the LOGOUT tag and turns that case into a
        // userResult.
        post(USER.LOGOUT, params, "https://rental.example/app/logout.html", BaseResp.class);
    }

    /**
     * 修改头像
     */
    public void header(String licPic) {

        HttpParams params = new HttpParams();
        // PictureUtil turns the value in licPic into bytes, which are sent as photo.
        params.put("photo", PictureUtil.bitmapToBytes(licPic));
        post(USER.H, params, "https://rental.example/appV2/updatePhoto.html", UserResp.class);
    }


    public void get() {

        HttpParams params = new HttpParams();
        params.put("alt", "");
        post(USER.G, params, "https://rental.example/app/userInfo.html", UserResp.class);
    }

    /**
     * getOrder and charge post to the same userInfo endpoint as get. Only the tag differs, and
     * that changes what done hands the view.
     */
    public void getOrder() {

        HttpParams params = new HttpParams();
        params.put("alt", "");
        post(USER.ORDER, params, "https://rental.example/app/userInfo.html", UserResp.class);
    }
    public void charge() {

        HttpParams params = new HttpParams();
        params.put("alt", "");
        post(USER.CHARGE, params, "https://rental.example/app/userInfo.html", UserResp.class);
    }

    public void update(String realname,String email,String sex,String birth,String idcard,String licPic,String handidPic,String idPic) {

        HttpParams params = new HttpParams();
        params.put("realname", realname);
        // sex is 0 when the text equals the localized R.string.man string. Any other value,
        // including null, gives 1.
        params.put("sex", TranslateHelper.getString(R.string.man).equals(sex)?0:1);
        params.put("birthday", birth);
        params.put("email", email);
        params.put("idcard", idcard);
        params.put("licPic",PictureUtil.bitmapToBytes(licPic));
        params.put("idPic",PictureUtil.bitmapToBytes(idPic));
        params.put("handidPic",PictureUtil.bitmapToBytes(handidPic));

        post(USER.U, params, "https://rental.example/appV2/updateUserInfo.html", UpdateUserResp.class);
    }

    /**
     * Same request as the eight-argument update, with otherPic added as bytes.
     */
    public void update(String realname,String email,String sex,String birth,String idcard,String licPic,String handidPic,String idPic,String otherPic) {

        HttpParams params = new HttpParams();
        params.put("realname", realname);
        params.put("sex", TranslateHelper.getString(R.string.man).equals(sex)?0:1);
        params.put("birthday", birth);
        params.put("email", email);
        params.put("idcard", idcard);
        params.put("licPic",PictureUtil.bitmapToBytes(licPic));
        params.put("idPic",PictureUtil.bitmapToBytes(idPic));
        params.put("handidPic",PictureUtil.bitmapToBytes(handidPic));
        params.put("otherPic",PictureUtil.bitmapToBytes(otherPic));

        post(USER.U, params, "https://rental.example/appV2/updateUserInfo.html", UpdateUserResp.class);
    }
    public void reset(String userName,String randCode,String licPic) {

        HttpParams params = new HttpParams();
        params.put("username", userName);
        params.put("randCode", randCode);
        // resetPwImg carries the picture bytes made from licPic.
        params.put("resetPwImg", PictureUtil.bitmapToBytes(licPic));
        post(USER.RES, params, "https://rental.example/appV2/resetPw.html", BaseResp.class);
    }

    public void updatePwd(String oldPwd,String newPwd) {

        HttpParams params = new HttpParams();
        params.put("newPassword", newPwd);
        params.put("oldPassword", oldPwd);

        post(USER.UPWD, params, "https://rental.example/appV2/updatePassword.html", BaseResp.class);
    }


    public void superPwd(String oldPwd,String newPwd) {

        HttpParams params = new HttpParams();
        params.put("oldPwd", oldPwd);
        params.put("newPwd", newPwd);

        post(USER.USPWD, params, "https://rental.example/appV2/setSuperPassword.html", BaseResp.class);
    }

    @Override
    protected void done(Object tag, Object obj) {
        // Replies that need no unwrapping reach the view as the raw response object.
        if (tag == USER.R) {
            view.userResult(obj);
        }else if (tag == USER.USPWD) {
            view.userResult(obj);
        }else if (tag == USER.UPWD) {
            view.userResult(obj);
        }else if (tag == USER.RES) {
            view.userResult(obj);
        }else if (tag == USER.U) {
            view.userResult(obj);
        }else if (tag == USER.H) {
            UserResp resp = (UserResp) obj;
            // App's cached user is replaced before the view is called, and the view also gets that
            // user directly.
            App.setUser(resp.getData().getUser());
            view.userResult(resp.getData().getUser());
        } else if (tag == USER.G) {
            UserResp resp = (UserResp) obj;

            App.setUser(resp.getData().getUser());
            App.setOrder(resp.getData().getOrder());

            view.userResult(resp.getData().getUser());
        } else if (tag == USER.L) {
            LoginResp resp = (LoginResp) obj;

            App.setUser(resp.getData().getUser());
            App.setOrder(resp.getData().getOrder());
            // Login stores the user, the order and the token in App. The view receives the order,
            // not the user.
            App.token = resp.getData().token();

            view.userResult(resp.getData().getOrder());
        }else if (tag == USER.LOGOUT) {
            view.userResult(obj);
        }else if (tag == USER.ORDER) {
            UserResp resp = (UserResp) obj;

            App.setUser(resp.getData().getUser());
            App.setOrder(resp.getData().getOrder());

            // The view gets the tag itself rather than data, and reads the user and order from
            // App.
            view.userResult(USER.ORDER);
        }else if (tag == USER.CHARGE) {
            UserResp resp = (UserResp) obj;

            App.setUser(resp.getData().getUser());
            App.setOrder(resp.getData().getOrder());

            view.userResult(USER.CHARGE);
        } else {
            // Any tag outside USER is sent to the view as a failure, along with the raw reply.
            view.failure(tag, obj);
        }
    }

    @Override
    protected void failure(Object tag, Object obj) {
        // The view is told first. The fallback below runs only for the three userInfo fetches.
        view.failure(tag, obj);

        if (tag == USER.G || tag==USER.CHARGE || tag==USER.ORDER) {
            // These tags require the view to be a Context, since the cast throws
            // ClassCastException otherwise.
            Context ctx = (Context) view;
            OrderBean order = ShareUtil.readOrder(ctx);
            App.setUser(ShareUtil.readUser(ctx));
            App.setOrder(order);

            // State 0 or 1 opens CtrlCarActivity with the order as the "bean" extra. A null order,
            // or any other state, does nothing further.
            if (order!=null && (order.getState() == 0 || order.getState() == 1)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",order);
                Intent intent = new Intent(ctx, CtrlCarActivity.class);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        }
    }

    @Override
    protected void logout(Object obj) {
        // When obj is the LOGOUT tag, the view gets a new BaseResult through userResult instead of
        // a logout call.
        if (obj == USER.LOGOUT) {
            view.userResult(new BaseResult());
        } else {
            view.logout(obj);
        }
    }

    @Override
    protected void wait(Object obj) {
        view.wait(obj);
    }
}
