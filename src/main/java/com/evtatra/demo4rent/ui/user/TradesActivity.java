/*
 * Shows the user's trade records in a pull-to-refresh list. Every load goes through refresh, which
 * opens the login screen when nobody is logged in and otherwise asks TradePresenter.recharges for
 * the list. The reply comes back in postResult, which fills the shared trades list or switches the
 * empty layout to a no-data or network-error state. Pull down, pull up, tapping the empty layout
 * and returning to the screen each reload the whole list from scratch.
 */
package com.evtatra.demo4rent.ui.user;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.obj.bean.TradeBean;
import com.evtatra.demo4rent.presenter.user.TradePresenter;
import com.evtatra.demo4rent.ui.MainLookActivity;
import com.evtatra.demo4rent.ui.LoginActivity;
import com.evtatra.demo4rent.ui.adapter.TradeAdapter;
import com.evtatra.demo4rent.uiinterface.PostIview;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.evtatra.demo4rent.widget.listview.EmptyLayout;
import com.evtatra.demo4rent.widget.listview.PullToRefreshBase;
import com.evtatra.demo4rent.widget.listview.PullToRefreshList;
import com.cpih.zulin.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class TradesActivity extends MainLookActivity implements PostIview {

	private static final String TAG = TradesActivity.class.getSimpleName();

	@BindView(click = true, id = R.id.menu_back)
	private View backBtn;

	@BindView(click = false, id = R.id.header_title)
	private TextView titleTv;

	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;

	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;

	private ListView mListView;

	/**
	 * Shared with TradeAdapter, so it is changed in place and followed by notifyDataSetChanged
	 * rather than replaced.
	 */
	private List<TradeBean> trades = new ArrayList<TradeBean>();
	private TradeAdapter adapter;

	TradePresenter presenter;

	@Override
	public void setRootView() {
		setContentView(R.layout.pull_listview);
		presenter = new TradePresenter(this);
	}
	@Override
	protected void onRestart() {
		// mListView is only set in initWidget, so nothing is reloaded before the widgets exist.
		// Otherwise the list is emptied first so old rows vanish while the request runs.
		if (mListView != null) {
			trades.clear();
			adapter.notifyDataSetChanged();
			refresh();
		}
		super.onRestart();
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back:
		case R.id.menu_back:
			aty.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initWidget() {
		_waiting = new WaitingDialog(aty);
		titleTv.setText(getString(R.string.trade_detail));
		super.initWidget();

		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty or error layout shows the loading state and retries.
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				refresh();
			}
		});

		mListView = mRefreshLayout.getRefreshView();
		mListView.setDivider(new ColorDrawable(android.R.color.transparent));
		mListView.setSelector(new ColorDrawable(android.R.color.transparent));
		// Pull-up is enabled, but both directions clear the list and reload the full set.
		mRefreshLayout.setPullLoadEnabled(true);

		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				trades.clear();
				adapter.notifyDataSetChanged();
				refresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				trades.clear();
				adapter.notifyDataSetChanged();
				refresh();
			}
		});

		// The adapter must exist before refresh(), since postResult and the refresh callbacks call
		// notifyDataSetChanged on it.
		adapter = new TradeAdapter(mListView, aty, trades);
		mListView.setAdapter(adapter);
		refresh();
	}

	private void refresh() {
		// Without a login only LoginActivity is started; this screen stays open and no request is
		// made.
		if (!App.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			_waiting.show();
			presenter.recharges();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void postResult(Object result) {
		_waiting.dismiss();
		// An ArrayList reply replaces the list, and an empty one shows the no-data state. A
		// WAITING reply only shows a toast and leaves the list as it is. Anything else counts as a
		// network error.
		if (result instanceof ArrayList) {
			trades.clear();
			trades.addAll((List<TradeBean>) result);
			if (trades.size() > 0) {
				adapter.notifyDataSetChanged();
				mEmptyLayout.dismiss();
			} else {
				mEmptyLayout.setErrorType(EmptyLayout.NODATA);
			}
		} else if (Conf.NET.WAITING.equals(result)) {
			ViewInject.toast(getString(R.string.request_handle));
		} else {
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
		// Both pull indicators are reset whatever the reply, since either direction may have
		// started the request.
		mRefreshLayout.onPullDownRefreshComplete();
		mRefreshLayout.onPullUpRefreshComplete();
	}
}
