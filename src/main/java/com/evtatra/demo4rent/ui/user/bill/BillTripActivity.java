/*
 * Lets the user pick trips to invoice and forwards their ids and summed cost to the invoice form.
 * setRootView reads the invoice data from the intent. initWidget wires the pull-to-refresh list:
 * pull-down clears trips and resets page to 1, pull-up increments page, and each then calls
 * refresh. refresh asks BillPresenter.trips for data, and postResult appends the returned page to
 * trips. The right-hand button reads the selection held by TripAdapter, checks the sum against the
 * idle cost and opens BillActivity as a type 1 invoice.
 */
package com.evtatra.demo4rent.ui.user.bill;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.obj.bean.InVoiceBean;
import com.evtatra.demo4rent.obj.bean.TripBean;
import com.evtatra.demo4rent.obj.resp.TripsResp;
import com.evtatra.demo4rent.presenter.user.bill.BillPresenter;
import com.evtatra.demo4rent.ui.BaseActivity;
import com.evtatra.demo4rent.ui.LoginActivity;
import com.evtatra.demo4rent.ui.adapter.TripAdapter;
import com.evtatra.demo4rent.uiinterface.PostIview;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.evtatra.demo4rent.widget.listview.EmptyLayout;
import com.evtatra.demo4rent.widget.listview.PullToRefreshBase;
import com.evtatra.demo4rent.widget.listview.PullToRefreshList;
import com.cpih.zulin.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * Desc：BillTripActivity
 */
public class BillTripActivity extends BaseActivity implements PostIview {

    private static final String TAG = BillTripActivity.class.getSimpleName();
    @BindView(id = R.id.header_title, click = true)
    private TextView titleTv;
    @BindView(id = R.id.menu_back, click = true)
    private View backBtn;
    @BindView(id = R.id.menu_btn_right, click = true)
    private TextView rightBtn;
    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    private ListView mListView;
    /**
     * Handed to TripAdapter. Replies are appended to it, so each reload clears it first.
     */
    private List<TripBean> trips = new ArrayList<TripBean>();
    private TripAdapter adapter;
    /**
     * Invoice data from the "bean" extra. Its idle cost caps the selected sum, and it is forwarded
     * to the form.
     */
    private InVoiceBean bean;
    /**
     * Comma-separated ids of the selected trips, rebuilt each time the selection is confirmed.
     */
    private String tripIds = "";
    private double tripCost;

    /**
     * Page counter: reset to 1 on reload and pull-down, and incremented on pull-up.
     */
    private int page = 1;

    BillPresenter presenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.pull_listview);
        bean = (InVoiceBean) aty.getIntent().getSerializableExtra("bean");

        presenter = new BillPresenter(this);

        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onRestart() {
        // Skipped until initWidget has run. Otherwise the list is emptied and reloaded from page
        // 1.
        if (mListView != null) {
            trips.clear();
            page = 1;
            refresh();
        }
        super.onRestart();
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.back:
                aty.finish();
                break;
            case R.id.menu_back:
                aty.finish();
                break;
            case R.id.menu_btn_right:
                // The selection is read from TripAdapter's static map, so it holds the choices
                // made in the list.
                Map<String, TripBean> selectedList = TripAdapter.getIsSelected();
                Iterator<Map.Entry<String, TripBean>> iter = selectedList.entrySet().iterator();
                tripCost = 0;
                tripIds = "";
                // Each selected trip adds ",id" and its cost; for example, ids 7 and 9 give
                // ",7,9".
                while (iter.hasNext()) {
                    Map.Entry<String, TripBean> entry = iter.next();
                    TripBean val = entry.getValue();
                    tripIds += "," + val.getId();
                    tripCost += val.getCost();
                }

                // Drops the leading comma, so ",7,9" becomes "7,9". With nothing selected, tripIds
                // stays empty and BillActivity asks for a trip.
                if (tripIds.length() > 0) {
                    tripIds = tripIds.substring(1, tripIds.length());
                }

                // With an idle cost of 40, trips costing 30.5 and 20 sum to 50.5, so only the
                // limit message is shown.
                if (bean.getIdleCost() < tripCost) {
                    ViewInject.toast(aty.getString(R.string.receipt_limit) + bean.getIdleCost() + aty.getString(R.string.yuan));
                    return;
                }

                Bundle b = new Bundle();
                // Type 1 tells BillActivity to use these fixed ids and this cost instead of a
                // typed amount.
                b.putInt("type", 1);
                b.putString("tripIds", tripIds);
                b.putDouble("tripCost", tripCost);
                b.putSerializable("bean", bean);
                showActivity(aty, BillActivity.class, b);

                break;
            default:
                break;

        }
    }

    @Override
    public void initWidget() {
        _waiting = new WaitingDialog(aty);

        rightBtn.setVisibility(View.VISIBLE);
        float tsize = titleTv.getTextSize();
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
        rightBtn.setText(aty.getString(R.string.receipt));
        titleTv.setText(aty.getString(R.string.bill_distanceinvoice));

        super.initWidget();

        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });

        mListView = mRefreshLayout.getRefreshView();
        mListView.setDivider(new ColorDrawable(android.R.color.transparent));
        mListView.setSelector(new ColorDrawable(android.R.color.transparent));
        // Turns on pull-up so that further pages can be requested.
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                trips.clear();
                page = 1;
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Appends the next page to the current trips without clearing them.
                page++;
                refresh();
            }

        });

        adapter = new TripAdapter(mListView, aty, trips);
        mListView.setAdapter(adapter);

        refresh();
    }

    private void refresh() {
        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            _waiting.show();
            presenter.trips();
        }
    }


    @Override
    public void postResult(Object r) {
        _waiting.dismiss();
        // Only a TripsResp.PageModel reply is used. Its list is appended to trips, and an empty
        // result shows the no-data state.
        if (r instanceof TripsResp.PageModel) {
            TripsResp.PageModel list = (TripsResp.PageModel) r;
            trips.addAll(list.list());
            if (trips.size() > 0) {
                adapter.notifyDataSetChanged();
                mEmptyLayout.dismiss();
            } else {
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            }
        }

        // Both pull indicators are ended, whatever the reply was.
        mRefreshLayout.onPullDownRefreshComplete();
        mRefreshLayout.onPullUpRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            // A result with request code 1 and result code 0 opens the invoice form as type 1,
            // with the returned "DisplayContents" text under "tripids".
            if (requestCode == 1 && resultCode == 0) {
                String qrcode = intent.getStringExtra("DisplayContents");
                Bundle b = new Bundle();
                b.putInt("type", 1);
                b.putString("tripids", qrcode);
                showActivity(aty, BillActivity.class, b);
            }
        }
    }

}
