/*
 * Fetches the latest app build from the server through BasePresenter.post under a single tag.
 * Success passes the upgrade data to the view. Failure, logout and wait are handed to the view
 * unchanged.
 */
package com.evtatra.demo4rent.presenter;

import com.evtatra.demo4rent.obj.resp.UpgradeResp;
import com.evtatra.demo4rent.uiinterface.PostIview;

import org.kymjs.kjframe.http.HttpParams;

/** Asks the server for the newest app version. */
public class UpdatePackagePresenter extends BasePresenter {
    private PostIview view;

    public UpdatePackagePresenter(PostIview view) {
        this.view = view;
    }

    /**
     * A single tag, so calling version() again while a check is in flight reaches wait instead of
     * sending a second request.
     */
    private enum UPDATE {VERSION}

    public void version() {
        HttpParams params = new HttpParams();
        params.put("platform", "android");
        post(UPDATE.VERSION, params, "https://rental.example/appV2/version.html", UpgradeResp.class);
    }

    @Override
    protected void done(Object tag, Object obj) {
        // Runs only after BasePresenter has accepted the response, so obj is an UpgradeResp. A
        // null data here would throw NullPointerException.
        view.postResult(((UpgradeResp) obj).getData().getUpgrade());
    }

    @Override
    protected void failure(Object tag, Object obj) {
        // obj is the server's BaseResp, the network error text, or null when the body could not be
        // parsed.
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
