package com.evtatra.demo4rent.presenter;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.obj.bean.StatusCode;
import com.evtatra.demo4rent.obj.resp.BaseResp;
import com.evtatra.demo4rent.util.Helper;
import com.evtatra.demo4rent.util.ThemeUtil;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sends a presenter's requests with the session cookie and language, and routes each answer by its
 * code: 0 to done, 103 (not logged in) to logout with the request's tag, any other code or a network
 * failure to failure. A request whose tag is still under way is not sent again: wait is told instead.
 */
public abstract class BasePresenter {

    /**
     * Tags of requests under way. The set is not synchronized, so post and the callbacks must use
     * it from one thread.
     */
    private final Set<Object> inFlight = new HashSet<Object>();

    protected void post(final Object tag, HttpParams params, String url, final Class<?> respClass) {
        // add returns false when the tag is already present, so a second tap on the same action
        // turns into wait instead of a second request.
        if (!inFlight.add(tag)) {
            wait(Conf.NET.WAITING);
            return;
        }
        params.putHeaders("Cookie", App.getCookie());
        params.putHeaders("Accept-Language",
                App.getLanguage() == ThemeUtil.Language.Chinese ? "zh-CN,cn" : "en-US,us");
        App.http().post(url, params, new HttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                super.onSuccess(headers, t);
                // Released first so done or failure can post the same tag again.
                inFlight.remove(tag);
                String setCookie = headers.get("Set-Cookie");
                if (setCookie != null) {
                    // Keeps only name=value; attributes after the first ';' are dropped, e.g.
                    // "sid=ab; Path=/" becomes "sid=ab".
                    App.setCookie(setCookie.split(";")[0]);
                }
                Object resp = Helper.getEntity(t, respClass);
                // null when the body could not be turned into respClass; failure then gets no
                // object.
                if (resp == null) {
                    failure(tag, null);
                } else if (!(resp instanceof BaseResp)
                        || ((BaseResp) resp).getCode() == StatusCode.CODE_SUCCESS) {
                    done(tag, resp);
                } else if (((BaseResp) resp).getCode() == StatusCode.CODE_NOT_LOGIN) {
                    logout(tag);
                } else {
                    failure(tag, resp);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Released on a network failure too; otherwise the same action could never be sent
                // again.
                inFlight.remove(tag);
                failure(tag, strMsg);
            }
        });
    }

    protected abstract void done(Object tag, Object resp);

    protected abstract void failure(Object tag, Object obj);

    protected abstract void logout(Object obj);

    protected abstract void wait(Object obj);
}
