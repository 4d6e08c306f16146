/*
 * Lists the user's past invoices. setRootView creates the BillPresenter and sends the user to
 * login when nobody is logged in. initWidget wires the empty layout and the list adapter to the
 * bills list and starts the first load. refresh asks the presenter for invoices; postResult
 * appends them to bills for the adapter to show, or sets the empty layout to a no-data or error
 * state. onRestart clears the list and reloads it when the screen comes back to the front.
 */
package com.evtatra.demo4rent.ui.user.bill;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.obj.bean.BillBean;
import com.evtatra.demo4rent.presenter.user.bill.BillPresenter;
import com.evtatra.demo4rent.ui.BaseActivity;
import com.evtatra.demo4rent.ui.LoginActivity;
import com.evtatra.demo4rent.ui.adapter.BillAdapter;
import com.evtatra.demo4rent.uiinterface.PostIview;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.evtatra.demo4rent.widget.listview.EmptyLayout;
import com.evtatra.demo4rent.widget.listview.PullToRefreshList;
import com.cpih.zulin.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * Desc：BillHistoryActivity
 */
public class BillHistoryActivity extends BaseActivity implements PostIview {

    private static final String TAG = BillHistoryActivity.class.getSimpleName();
    /**
     * Set only in initWidget. onRestart treats null here as a sign that setup has not happened
     * yet.
     */
    private ListView mListView;
    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.header_title)
    private TextView titleTv;
    @BindView(id = R.id.menu_back, click = true)
    private View backBtn;
    /**
     * Handed to BillAdapter when it is created. Results are appended here, and then
     * notifyDataSetChanged is called.
     */
    private List<BillBean> bills = new ArrayList<BillBean>();
    private BillAdapter adapter;

    BillPresenter presenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.pull_listview);

        presenter = new BillPresenter(this);

        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onRestart() {
        if (mListView != null) {
            // The list is cleared before reloading because postResult appends to it; without the
            // clear, every entry would appear twice. The list view is told at once.
            bills.clear();
            adapter.notifyDataSetChanged();
            refresh();
        }
        super.onRestart();
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.menu_back:
                aty.finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void initWidget() {
        titleTv.setText(aty.getString(R.string.receipt_history));
        _waiting = new WaitingDialog(aty);
        super.initWidget();

        // Tapping the empty or error layout shows the loading state and tries again.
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

        adapter = new BillAdapter(mListView, aty, bills);
        mListView.setAdapter(adapter);

        refresh();
    }

    /**
     * Without a login, it opens the login screen and sends no request. Otherwise the waiting
     * dialog stays up until postResult dismisses it.
     */
    private void refresh() {
        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            _waiting.show();
            presenter.invoices();
        }
    }


    @Override
    public void postResult(Object r) {
        _waiting.dismiss();
        // An ArrayList reply is taken as the invoice list. An empty one leaves bills empty and
        // shows the no-data state.
        if (r instanceof ArrayList) {
            bills.addAll((List<BillBean>) r);
            if (bills.size() > 0) {
                adapter.notifyDataSetChanged();
                mEmptyLayout.dismiss();
            } else {
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            }
        } else if (Conf.NET.WAITING.equals(r)) {
            ViewInject.toast(aty.getString(R.string.request_handle));
        } else {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }

        // Both pull indicators are ended, whatever the reply was.
        mRefreshLayout.onPullDownRefreshComplete();
        mRefreshLayout.onPullUpRefreshComplete();
    }
}
