/*
 * Search screen for stations, opened from PointsActivity with the station list in the "pointData"
 * extra. An empty query shows saved search history read through ShareUtil as a comma-separated
 * string. Typed text switches the same ListView to a PointAdapter over the passed stations and
 * runs that adapter's Filter. Tapping a history entry comes back through getFilterChooseString,
 * which searches for that text. The empty layout stands in for the list when there is no history.
 */
package com.evtatra.demo4rent.ui.point;

import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.evtatra.demo4rent.obj.bean.PointBean;
import com.evtatra.demo4rent.ui.BaseActivity;
import com.evtatra.demo4rent.ui.adapter.PointAdapter;
import com.evtatra.demo4rent.ui.adapter.SearchHistoryAdapter;
import com.evtatra.demo4rent.util.SearchHistoryUtils;
import com.evtatra.demo4rent.util.ShareUtil;
import com.evtatra.demo4rent.widget.listview.EmptyLayout;
import com.cpih.zulin.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * Implements the history adapter's callback so tapping a saved entry calls getFilterChooseString.
 */
public class SearchPointActivity extends BaseActivity implements SearchHistoryAdapter.filterNameChooseInterface {

    @BindView(click = true, id = R.id.menu_back)
    private TextView backBtn;
    @BindView(click = false, id = R.id.header_title)
    private TextView titleTv;
    @BindView(click = true, id = R.id.tv_search_content)
    private SearchView tvSearchContent;
    @BindView(click = true, id = R.id.tv_search_history_clear)
    private TextView tvHistoryClear;
    @BindView(id = R.id.lv_search_history_record)
    private ListView mListView;
    @BindView(click = false, id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    private SearchHistoryAdapter recordAdapter;
    private PointAdapter pointAdapter;
    private String searchHistory;
    /**
     * Replaced in initData by the list from the intent; the initial empty list is only a default.
     */
    private List<PointBean> points = new ArrayList<PointBean>();
    private List<String> records = new ArrayList<String>();
    /**
     * Taken once from pointAdapter and reused for every query and history tap.
     */
    private Filter filter;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_search_station);
    }

    @Override
    public void initData() {
        super.initData();
        titleTv.setText("搜索站点");

        initListData();
    }

    private void initListData() {
        // Replaces the empty default list with the list from the intent. This has to run in
        // initData, before initWidget builds pointAdapter on points.
        points = (List<PointBean>) getIntent().getSerializableExtra("pointData");

    }

    /**
     * Loads history and shows the no-data layout when there is none.
     */
    private void initListHistoryRecord() {

        loadRecord();

        if (records.size() == 0) {
            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
        } else {
            mEmptyLayout.dismiss();
        }
    }

    /**
     * Splits the stored string on commas and drops empty pieces, so "a,,b" gives two records and
     * an empty string gives none. records is cleared first because recordAdapter is built on this
     * same list.
     */
    private void loadRecord() {
        searchHistory = ShareUtil.readSearchHistory(aty);

        String[] tempValuess = searchHistory.split(",");
        records.clear();
        for (int i = 0; i < tempValuess.length; i++) {
            if (!TextUtils.isEmpty(tempValuess[i])) {//如果string不为空
                records.add(tempValuess[i]);
            }
        }
    }

    @Override
    public void initWidget() {

        super.initWidget();

        initListHistoryRecord();

        // Built after the history is loaded, so the list first shows the saved records.
        recordAdapter = new SearchHistoryAdapter(mListView, records,this);

        mListView.setAdapter(recordAdapter);
        recordAdapter.setFilterNameChooseInterface(this);

        // pointAdapter is built here but only set on the list once text is typed or a history
        // entry is tapped.
        pointAdapter = new PointAdapter(mListView, this, points);
        pointAdapter.setData(points);
        filter = pointAdapter.getFilter();

        tvSearchContent.setQueryHint(getString(R.string.hint_search_points));

        tvSearchContent.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String filterText) {
                // An empty query rereads history from storage, then shows it, or the no-data
                // layout when there is none.
                if (TextUtils.isEmpty(filterText)) {
                    mListView.clearTextFilter();
                    loadRecord();
                    if (records.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        mEmptyLayout.dismiss();
                        mListView.setAdapter(recordAdapter);
                        recordAdapter.notifyDataSetChanged();
                    }
                } else {
                    mEmptyLayout.dismiss();
                    mListView.setVisibility(View.VISIBLE);
                    mListView.setAdapter(pointAdapter);
                    mListView.setTextFilterEnabled(true);
                    if (pointAdapter instanceof Filterable) {
                        filter.filter(filterText);
                    }
                }

                return true;
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_search_history_clear:
                // Stored history is cleared and the list hidden; the records list in memory is
                // only reread when the query next becomes empty.
                SearchHistoryUtils.clearPointHistoryRecord(this);
                mListView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                break;
            case R.id.menu_back:
                this.finish();
                break;
        }
    }

    @Override
    public void getFilterChooseString(String s) {
        mListView.setAdapter(pointAdapter);
        filter.filter(s);
        tvSearchContent.setQuery(s,true);
    }
}
