/*
 * Lists the poles of one charging station and lets the user open a pole by scanning its code. The
 * StationBean from the Intent fills the header in initWidget. refresh asks the charging-package
 * PolePresenter for the station's poles, and postResult loads them into the list that backs the
 * adapter. A scanned code goes to the pole-package presenter's want call, and a successful reply
 * in iWantChargeResult opens CtrlPoleActivity with the returned pole.
 */
package com.evtatra.demo4rent.ui.charging;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.extend.zxing.core.CaptureActivity;
import com.evtatra.demo4rent.obj.bean.PoleBean;
import com.evtatra.demo4rent.obj.bean.StationBean;
import com.evtatra.demo4rent.obj.resp.PoleResp;
import com.evtatra.demo4rent.presenter.pole.PolePresenter;
import com.evtatra.demo4rent.ui.BaseActivity;
import com.evtatra.demo4rent.ui.adapter.PloeAdapter;
import com.evtatra.demo4rent.uiinterface.PoleIview;
import com.evtatra.demo4rent.uiinterface.PostIview;
import com.evtatra.demo4rent.util.Helper;
import com.evtatra.demo4rent.util.UMShareUtil;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.evtatra.demo4rent.widget.listview.EmptyLayout;
import com.cpih.zulin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class PolesActivity extends BaseActivity implements PostIview,PoleIview {
    private static final String TAG = PolesActivity.class.getSimpleName();
    @BindView(click = true, id = R.id.menu_back)
    private View backBtn;
    @BindView(click = true, id = R.id.menu_btn_right)
    private TextView rightBtn;
    @BindView(click = true, id = R.id.tv_right_layout)
    private View tv_right_layout;

    @BindView(click = false, id = R.id.header_title)
    private TextView titleTv;
    @BindView(id = R.id.listview)
    private ListView mListView;

    @BindView(click = true, id = R.id.point_btn_navigation)
    private View navigationBtn;
    @BindView(click = true, id = R.id.point_btn_collect)
    private View collectBtn;
    @BindView(click = true, id = R.id.point_btn_share)
    private View shareBtn;
    @BindView(click = false, id = R.id.point_name)
    private TextView nameTv;
    @BindView(click = false, id = R.id.point_distance)
    private TextView distanceTv;
    @BindView(click = false, id = R.id.point_address)
    private TextView addressTv;
    @BindView(click = false, id = R.id.point_price)
    private TextView priceTv;
    @BindView(click = false, id = R.id.point_time)
    private TextView timeTv;
    @BindView(click = false, id = R.id.point_warming)
    private TextView warmingTv;
    @BindView(click = false, id = R.id.point_warming_banner)
    private TextView warmingBanner;
    @BindView(click = false, id = R.id.point_vehicle_total)
    private TextView vehicleTv;
    @BindView(click = false, id = R.id.point_pole_fast)
    private TextView fastTv;
    @BindView(click = false, id = R.id.point_pole_slow)
    private TextView slowTv;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.point_scrollview)
    private ScrollView scrollView;
    @BindView(click = false, id = R.id.iv_logo)
    private ImageView iv_logo;
    private PloeAdapter adapter;
    /**
     * Pole-package presenter, used for scan lookups and also handed to the list adapter.
     */
    private PolePresenter poleCtrlPresenter;
    /**
     * The same list instance is shared with the adapter and only changed in place, so
     * notifyDataSetChanged shows new contents.
     */
    private List<PoleBean> poles = new ArrayList<PoleBean>();
    /**
     * setRootView replaces this with the Intent extra, which initWidget reads at once, so the
     * Intent must carry a StationBean under "bean".
     */
    private StationBean bean = new StationBean();

    private com.evtatra.demo4rent.presenter.charging.PolePresenter presenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_chg_poles);
        bean = (StationBean) aty.getIntent().getSerializableExtra("bean");
        presenter = new com.evtatra.demo4rent.presenter.charging.PolePresenter(
                this);

        UMShareUtil.register(this);
        poleCtrlPresenter = new PolePresenter(this);
    }

    @Override
    protected void onRestart() {
        // Reloads the list when the user comes back, for example from CtrlPoleActivity; the null
        // check skips the reload if the views are not bound.
        if (mListView != null) {
            poles.clear();
            refresh();
        }

        super.onRestart();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.point_btn_share:
                // Shares the address, or the empty string resource when the address is null or
                // blank.
                UMShareUtil.setShareContent(bean.getName(), bean.getAddress() != null && !bean.getAddress().equals("") ? bean.getAddress() : aty.getString(R.string.empty));
                UMShareUtil.openSharePanel(this);
                break;
            case R.id.point_btn_navigation:
                guide(bean.getLat(), bean.getLng(), true);
                break;
            case R.id.tv_right_layout:
            case R.id.menu_btn_right:
                //扫码
                Intent scan_code_intent = new Intent(aty,
                        CaptureActivity.class);
                scan_code_intent.putExtra("message", "pole_scan");
                // Request code 0 matches the check in onActivityResult.
                startActivityForResult(scan_code_intent, 0);
                break;
            case R.id.menu_back:
                aty.finish();
                break;

            default:
                break;
        }
    }

    /**
     * Formats both fees to one decimal with the same unit string: a price of 1.25 and a service
     * price of 0.8 give "<electricity>:1.3<unit> | <service>:0.8<unit>".
     */
    private String formatBusinessFee(double price, double service_price) {
        return String.format("%s:%.1f%s | %s:%.1f%s", aty.getString(R.string.poles_electricity), price, aty.getString(R.string.electric_prices), aty.getString(R.string.service_prices), service_price, aty.getString(R.string.electric_prices));
    }

    @Override
    public void initWidget() {
        _waiting = new WaitingDialog(aty);
        rightBtn.setText(aty.getString(R.string.iconfont_scan));
        titleTv.setText(bean.getName());
        nameTv.setText(bean.getName());
        addressTv.setText(bean.getAddress());
        distanceTv.setText(Helper.formatDistance(bean.getDistance()));
        priceTv.setText(formatBusinessFee(bean.getPrice(), bean.getService_price()));
        timeTv.setText(String.format("%s:%s-%s", aty.getString(R.string.poles_worktime), bean.getStartTime(), bean.getEndTime()));

        // The warning banner is shown only for a non-empty note; otherwise it keeps its layout
        // default.
        if (bean.getNote() != null && bean.getNote().length() > 0) {
            warmingBanner.setVisibility(View.VISIBLE);
            warmingTv.setText(bean.getNote());
        }

        vehicleTv.setText(String.format(Locale.getDefault(), "%s(%d)", aty.getString(R.string.poles_charging), bean.getTotal()));
        // Counts read as idle/total, such as "2/6".
        fastTv.setText(bean.getFastCountIdle() + "/" + bean.getFastCount());
        slowTv.setText(bean.getSlowCountIdle() + "/" + bean.getSlowCount());
        // The logo stays hidden unless its image loads.
        iv_logo.setVisibility(View.GONE);
        if (bean.getPhoto() != null && !bean.getPhoto().isEmpty()) {
            KJBitmap kjb = new KJBitmap();
            // The photo path is appended to a fixed base address. On failure the logo stays
            // hidden.
            kjb.display(iv_logo, "http://station-images.example" + bean.getPhoto(), new BitmapCallBack() {
                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    iv_logo.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    super.onSuccess(bitmap);
                    int w = getWindowManager().getDefaultDisplay().getWidth();
                    // Full width with a 16:9 height in whole pixels, so 1080 px wide gives 1080 *
                    // 9 / 16 = 607.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, w * 9 / 16);
                    iv_logo.setLayoutParams(params);
                    iv_logo.setVisibility(View.VISIBLE);
                }
            });
        }
        super.initWidget();

        // Tapping the empty layout shows the loading state and fetches the list again.
        mEmptyLayout
                .setOnLayoutClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                        refresh();
                    }
                });
        mListView.setDivider(getTransparent());
        mListView.setSelector(getTransparent());
        adapter = new PloeAdapter(mListView, aty, poles, poleCtrlPresenter);
        mListView.setAdapter(adapter);
        refresh();
    }

    private void refresh() {
        // The waiting dialog is dismissed in postResult, whatever kind of result arrives.
        _waiting.show();
        presenter.poles(bean.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data means the scan returned nothing. Empty contents and http or https strings are
        // ignored, and any other text is sent to want as a pole code.
        if (data != null && requestCode == 0) {
            // 处理扫描结果
            String displayContents = data.getStringExtra("DisplayContents");
            if (!displayContents.isEmpty()) {
                if (!displayContents.startsWith("http:") && !displayContents.startsWith("https:")) {
                    poleCtrlPresenter.want(displayContents);
                }
            }
        }

    }

    @Override
    public void postResult(Object result) {
        // Clears the dialog and empty layout first, so an earlier error state does not stay over
        // new data.
        _waiting.dismiss();
        mEmptyLayout.dismiss();
        // An ArrayList replaces the poles: a non-empty list refreshes and scrolls to the top, and
        // an empty one shows NODATA. WAITING shows a toast, and any other result shows
        // NETWORK_ERROR.
        if (result instanceof ArrayList) {
            poles.clear();
            poles.addAll((List<PoleBean>) result);
            if (poles.size() > 0) {
                adapter.notifyDataSetChanged();
                scrollView.smoothScrollTo(0, 0);
            } else {
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            }
        } else if (Conf.NET.WAITING.equals(result)) {
            ViewInject.toast(aty.getString(R.string.request_handle));
        } else {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    @Override
    public void iWantChargeResult(Object result) {
        // A non-zero code shows the server message. Code 0 opens CtrlPoleActivity with the pole
        // under "bean", the key that screen reads.
        PoleResp rs = (PoleResp) result;
        if (rs.getCode() != 0) {
            ViewInject.toast(aty, rs.getMessage());
        } else {
            Bundle extras = new Bundle();
            extras.putSerializable("bean", rs.getData().getPole());
            showActivity(aty, CtrlPoleActivity.class, extras);
        }
    }

    @Override
    public void poleResult(Object result) {

    }

    @Override
    public void ctrl(Object result) {

    }

    @Override
    public void failure(Object tag, Object result) {
        // Does nothing for any tag and does not call super.failure.
        if (tag == PolePresenter.POLE.WANT) {
        }
    }


}
