/*
 * Lists the user's orders in a pull-to-refresh list, asking the presenter for ten at a time for
 * states 0,1,2,10,11 and pay states 0,1,2. Pull-down, initData and a successful cancel clear the
 * list and reload page 1. Pull-up advances the page, and a failure winds it back. orderResult
 * merges each page into the orders list the adapter shows and stores the current order in App.
 */
package com.evtatra.demo4rent.ui.order;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.obj.bean.OrderBean;
import com.evtatra.demo4rent.obj.resp.OrdersResp;
import com.evtatra.demo4rent.presenter.order.OrderPresenter;
import com.evtatra.demo4rent.ui.LoginActivity;
import com.evtatra.demo4rent.ui.adapter.OrderAdapter;
import com.evtatra.demo4rent.uiinterface.OrderIview;
import com.evtatra.demo4rent.util.TranslateHelper;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.evtatra.demo4rent.widget.listview.EmptyLayout;
import com.evtatra.demo4rent.widget.listview.PullToRefreshBase;
import com.evtatra.demo4rent.widget.listview.PullToRefreshList;
import com.cpih.zulin.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * 订单列表界面
 */
public class OrderF extends Fragment implements OrderIview {
    private static final String TAG = OrderF.class.getSimpleName();
    private EmptyLayout mEmptyLayout;
    private PullToRefreshList mRefreshLayout;
    private ListView mListView;
    private OrderAdapter adapter;
    public OrderPresenter presenter;
    private WaitingDialog _waiting;
    /**
     * Comma-separated filters passed unchanged to presenter.orders.
     */
    private String stateSet = "0,1,2,10,11";
    private String payStateSet = "0,1,2"; //0、未付款，1：已付款，2、无需支付

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pull_listview_nohead, null);
        // The presenter and waiting dialog must exist before initData calls refresh.
        presenter = new OrderPresenter(this);
        _waiting = new WaitingDialog(getActivity());
        mRefreshLayout = (PullToRefreshList) view.findViewById(R.id.listview);
        mListView = mRefreshLayout.getRefreshView();

        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        // Tapping the empty or error layout shows loading and asks for the same page again.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });

        mListView = mRefreshLayout.getRefreshView();
        mListView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mListView.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // Enables pull-up, which is what drives paging in onPullUpToRefresh.
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                orders.clear();
                // Redrawing now shows the list empty while page 1 reloads.
                adapter.notifyDataSetChanged();
                page = 1;

                Log.d(TAG, "onPullDownToRefresh:" + page);
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉刷新
                page++;
                Log.d(TAG, "onPullUpToRefresh:" + page);
                refresh();
            }
        });
        // The adapter holds this same orders list, so merges appear after notifyDataSetChanged. It
        // must be built before initData, which notifies it.
        adapter = new OrderAdapter(mListView, getActivity(), orders);
        mListView.setAdapter(adapter);

        initData();

        return view;
    }

    /**
     * page is 1-based, and row is the page size sent with each request.
     */
    private int page = 1, row = 10;

    public void initData() {
        orders.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        refresh();
    }

    private void refresh() {
        // Without a login, the host activity is finished in favour of the login screen and no
        // request is sent.
        if (!App.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        } else {
            _waiting.show();
            presenter.orders(stateSet, payStateSet, page, row);
        }
    }

    private List<OrderBean> orders = new ArrayList();

    @Override
    public void logout(Object result) {

    }

    @Override
    public void failure(Object tag, Object result) {
        // A failed pull-up winds the page back, so the next pull-up asks for it again.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void wait(Object result) {

    }

    @Override
    public void payResult(Object result) {

    }

    @Override
    public void orderResult(Object result) {
        _waiting.dismiss();
        // Anything but a page model is a status. WAITING shows a toast, and every other value
        // shows the network error layout.
        if (result instanceof OrdersResp.PageModel) {
            OrdersResp.PageModel pageModel = (OrdersResp.PageModel) result;
            List<OrderBean> beans = pageModel.list();
            OrderBean currentOrder = null;
            for (OrderBean bean : beans) {
                // An order already listed, as judged by OrderBean.equals, is replaced in place, so
                // reloading a page updates rows without duplicating them. New orders are appended.
                if (orders.contains(bean)) {
                    int index = orders.indexOf(bean);
                    orders.set(index, bean);
                } else {
                    orders.add(bean);
                }

                // If a page holds several orders in state 0 or 1, the last one wins.
                if (bean.getState() == 0 || bean.getState() == 1) {
                    currentOrder = bean;
                }
            }
            // Page 1 always decides the current order (null when it holds none in state 0 or 1);
            // a later page only replaces it with an order of its own.
            if (page == 1 || currentOrder != null) {
                App.setOrder(currentOrder);
            }
            // The no-data layout shows only when the whole list is empty, not when a later page
            // adds nothing.
            if (orders.size() > 0) {
                adapter.notifyDataSetChanged();
                mEmptyLayout.dismiss();
            } else {
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            }
        } else {
            if (Conf.NET.WAITING.equals(result)) {
                ViewInject.toast(TranslateHelper.getString(R.string.request_handle));
            } else {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        }
        // Both indicators are stopped whatever the result, since either pull may have started the
        // request.
        mRefreshLayout.onPullDownRefreshComplete();
        mRefreshLayout.onPullUpRefreshComplete();
    }

    @Override
    public void cancelResult(Object result) {
        // A successful cancel reloads from page 1, as a pull-down would.
        if (result == Conf.NET.SUCCESS) {
            orders.clear();
            adapter.notifyDataSetChanged();

            page = 1;
            refresh();
        }
    }
}
