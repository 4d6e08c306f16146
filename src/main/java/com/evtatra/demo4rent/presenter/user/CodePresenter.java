/*
 * Posts a username to one of two code endpoints, tagged R or F. done gives the parsed BaseResp to
 * the CodeIview through codeResult. failure, logout and wait go straight to the view.
 */
package com.evtatra.demo4rent.presenter.user;

import com.evtatra.demo4rent.obj.resp.BaseResp;
import com.evtatra.demo4rent.presenter.BasePresenter;
import com.evtatra.demo4rent.uiinterface.CodeIview;

import org.kymjs.kjframe.http.HttpParams;

public class CodePresenter extends BasePresenter {
    private CodeIview view;

    public CodePresenter(CodeIview view) {
        this.view = view;
    }

    private enum CODE {R,F}

    public void code(String username) {

        HttpParams params = new HttpParams();
        params.put("username", username);
        post(CODE.R, params, "https://rental.example/appV2/registerCode.html", BaseResp.class);
    }

    public void codeForget(String username) {

        HttpParams params = new HttpParams();
        params.put("username", username);
        // This request uses the app path, not appV2 as registerCode does.
        post(CODE.F, params, "https://rental.example/app/forgetSmsCode.html", BaseResp.class);
    }

    @Override
    protected void done(Object tag, Object obj) {
        // Both tags end in the same codeResult call, so the callback alone does not show which
        // request replied.
        if (tag == CODE.R) {
            view.codeResult(obj);
        }else if (tag == CODE.F){
            view.codeResult(obj);
        } else {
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
