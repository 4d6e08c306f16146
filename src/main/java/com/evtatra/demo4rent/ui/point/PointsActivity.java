/*
 * Shows the rental stations for the current city as a list that can be narrowed by three drop-down
 * filters (distance, region, type), by typed text, or on a separate search screen. setRootView
 * creates the two presenters and initData seeds each filter with the "all" entry. initWidget wires
 * the drop-downs, requests filter options for the city and finally calls refresh to load stations.
 * The presenters answer through pointResult, which fills points, and pointFilterResult, which
 * appends options to the three option lists. filter() rebuilds filteredPoints from points and puts
 * a new adapter on the list, and points itself is handed to SearchPointActivity through the
 * intent.
 */
package com.evtatra.demo4rent.ui.point;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.obj.bean.PointBean;
import com.evtatra.demo4rent.obj.resp.FilterResp;
import com.evtatra.demo4rent.presenter.point.PointFilterContentPresenter;
import com.evtatra.demo4rent.presenter.point.PointPresenter;
import com.evtatra.demo4rent.ui.BaseActivity;
import com.evtatra.demo4rent.ui.adapter.FilterStationAdapter;
import com.evtatra.demo4rent.ui.adapter.PointAdapter;
import com.evtatra.demo4rent.uiinterface.PointFilterIview;
import com.evtatra.demo4rent.uiinterface.PointIview;
import com.evtatra.demo4rent.util.FilterUtils;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.evtatra.demo4rent.widget.listview.EmptyLayout;
import com.evtatra.demo4rent.widget.listview.PullToRefreshBase;
import com.evtatra.demo4rent.widget.listview.PullToRefreshList;
import com.cpih.zulin.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * Implements both view callbacks so the presenters built in setRootView can answer through
 * pointResult and pointFilterResult.
 */
public class PointsActivity extends BaseActivity implements PointIview, PointFilterIview {
    private static final String TAG = PointsActivity.class.getSimpleName();
    /**
     * Request code given to startActivityForResult when the city picker is opened.
     */
    private int Point_City_Request_Code = 1;
    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    private ListView mListView;
    private PointAdapter adapter;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(click = true, id = R.id.menu_back)
    private View backBtn;
    @BindView(click = true, id = R.id.menu_btn_right)
    private TextView rightBtn;
    @BindView(click = false, id = R.id.header_title)
    private TextView titleTv;
    @BindView(click = true, id = R.id.btn_position_filter)
    private TextView showPosition;
    private SearchView mSearchView;
    PointPresenter presenter;
    /**
     * Full station list from the last pointResult; filter() reads it but never changes it.
     */
    private List<PointBean> points = new ArrayList<PointBean>();
    /**
     * Subset built by filter(); it is cleared and refilled on each call, and the adapter set in
     * filter() is built on it.
     */
    private List<PointBean> filteredPoints = new ArrayList<PointBean>();

    private PointFilterContentPresenter pointFilterPresenter;
    private boolean isChangeCity;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_point_charge);
        presenter = new PointPresenter(this);
        pointFilterPresenter = new PointFilterContentPresenter(this);
    }

    @BindView(click = true, id = R.id.distance_filter)
    private View distanceTab;
    @BindView(click = true, id = R.id.scope_filter)
    private View regionTab;
    @BindView(click = true, id = R.id.type_filter)
    private View typeTab;

    @BindView(id = R.id.distance_filter_tv)
    private TextView distanceTabTv;
    @BindView(id = R.id.scope_filter_tv)
    private TextView scopeTabTv;
    @BindView(id = R.id.type_filter_tv)
    private TextView typeTabTv;

    @BindView(id = R.id.distance_filter_up_down)
    private ImageView distanceTabIv;
    @BindView(id = R.id.scope_filter_up_down)
    private ImageView scopeTabIv;
    @BindView(id = R.id.type_filter_up_down)
    private ImageView typeTabIv;

    @BindView(id = R.id.lv_distance_filter_content)
    private ListView distanceFilterList;
    @BindView(id = R.id.lv_scope_filter_content)
    private ListView scopeFilterList;
    @BindView(id = R.id.lv_type_filter_content)
    private ListView typeFilterList;
    private FilterStationAdapter distanceAdapter;
    private FilterStationAdapter scopeAdapter;
    private FilterStationAdapter typeAdapter;


    /**
     * Backdrop shown behind an open drop-down. It is looked up in initWidget rather than bound, so
     * it is null until initWidget runs; tapping it closes all three drop-downs.
     */
    View elseBgView;
    /**
     * Text of the option chosen in each filter; the exact "all" string means that filter imposes
     * no restriction.
     */
    private String distacneSelected;
    private String regionSelected;
    private String typeSelected;
    /**
     * Option texts shown by the three FilterStationAdapters; index 0 is always "all" from
     * initData, and server options are appended after it.
     */
    private ArrayList<String> distanceStringSet = new ArrayList<String>();
    private ArrayList<String> typesStringSet = new ArrayList<String>();
    private ArrayList<String> regionStringSet = new ArrayList<String>();
    @BindView(click = true, id = R.id.tv_right_layout)
    private View tv_right_layout;

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Each tab click closes the other two drop-downs and resets their arrow and text colour,
        // then toggles its own. An open tab shows the pdxqt colour and the filter_up arrow, and
        // the backdrop is shown with it.
        switch (v.getId()) {
            case R.id.distance_filter:
                scopeFilterList.setVisibility(View.GONE);
                scopeTabIv.setImageResource(R.drawable.filter_down);
                scopeTabTv.setTextColor(getResources().getColor(R.color.black));
                typeFilterList.setVisibility(View.GONE);
                typeTabIv.setImageResource(R.drawable.filter_down);
                typeTabTv.setTextColor(getResources().getColor(R.color.black));
                if (distanceFilterList.getVisibility() == View.VISIBLE) {
                    distanceFilterList.setVisibility(View.GONE);
                    distanceTabIv.setImageResource(R.drawable.filter_down);
                    distanceTabTv.setTextColor(getResources().getColor(R.color.black));
                    elseBgView.setVisibility(View.GONE);
                } else {
                    // Notifying before showing makes options appended by pointFilterResult since
                    // the adapter was built appear in the list.
                    distanceAdapter.notifyDataSetChanged();
                    distanceFilterList.setVisibility(View.VISIBLE);
                    distanceTabTv.setTextColor(getResources().getColor(R.color.pdxqt));
                    distanceTabIv.setImageResource(R.drawable.filter_up);
                    elseBgView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.scope_filter:
                distanceFilterList.setVisibility(View.GONE);
                distanceTabIv.setImageResource(R.drawable.filter_down);
                distanceTabTv.setTextColor(getResources().getColor(R.color.black));
                typeFilterList.setVisibility(View.GONE);
                typeTabIv.setImageResource(R.drawable.filter_down);
                typeTabTv.setTextColor(getResources().getColor(R.color.black));
                if (scopeFilterList.getVisibility() == View.VISIBLE) {
                    scopeFilterList.setVisibility(View.GONE);
                    scopeTabIv.setImageResource(R.drawable.filter_down);
                    scopeTabTv.setTextColor(getResources().getColor(R.color.black));
                    elseBgView.setVisibility(View.GONE);
                } else {
                    scopeAdapter.notifyDataSetChanged();
                    scopeFilterList.setVisibility(View.VISIBLE);
                    scopeTabTv.setTextColor(getResources().getColor(R.color.pdxqt));
                    scopeTabIv.setImageResource(R.drawable.filter_up);
                    elseBgView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.type_filter:
                distanceTabIv.setImageResource(R.drawable.filter_down);
                distanceTabTv.setTextColor(getResources().getColor(R.color.black));
                distanceFilterList.setVisibility(View.GONE);
                scopeFilterList.setVisibility(View.GONE);
                scopeTabIv.setImageResource(R.drawable.filter_down);
                scopeTabTv.setTextColor(getResources().getColor(R.color.black));
                if (typeFilterList.getVisibility() == View.VISIBLE) {
                    typeFilterList.setVisibility(View.GONE);
                    elseBgView.setVisibility(View.GONE);
                    typeTabIv.setImageResource(R.drawable.filter_down);
                    typeTabTv.setTextColor(getResources().getColor(R.color.black));
                } else {
                    typeAdapter.notifyDataSetChanged();
                    elseBgView.setVisibility(View.VISIBLE);
                    typeTabTv.setTextColor(getResources().getColor(R.color.pdxqt));
                    typeTabIv.setImageResource(R.drawable.filter_up);
                    typeFilterList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.menu_back:
                aty.finish();
                break;
            case R.id.tv_right_layout:
            case R.id.menu_btn_right:
                // Both the text button and its surrounding layout open the search screen.
                Intent i = new Intent(aty, SearchPointActivity.class);
                // The full unfiltered list is passed, not filteredPoints, so search works over every
                // station whatever filters are active. The cast relies on points being an
                // ArrayList, which is Serializable.
                i.putExtra("pointData", (Serializable) points);
                startActivity(i);
                break;
            case R.id.btn_position_filter:
                // Opens the city picker and closes this screen at the same time.
                startActivityForResult(new Intent(aty, ChooseCity.class), Point_City_Request_Code);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Every selection starts as the "all" string and each option list gets "all" at index 0.
     * filter() treats that exact string as "no restriction", and pointFilterResult appends server
     * options after it.
     */
    @Override
    public void initData() {
        // Runs before initWidget, so the option lists already hold "all" when the filter adapters
        // are built on them.
        super.initData();

        distacneSelected = getString(R.string.all);
        regionSelected   = getString(R.string.all);
        typeSelected     = getString(R.string.all);

        typesStringSet.add(0, getString(R.string.all));
        regionStringSet.add(0, getString(R.string.all));
        distanceStringSet.add(0, getString(R.string.all));
    }

    @Override
    public void initWidget() {
        // Filter options are requested only when the city is not "all"; the "nation" city is sent
        // to the presenter as an empty string.
        if (!App.getCity().equals(getString(R.string.all))) {
            pointFilterPresenter.pointFilter(App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
        }

        elseBgView = findViewById(R.id.filter_list_else);

        // Tapping the backdrop closes every drop-down and resets all three tabs to their closed
        // look, without changing any selection.
        elseBgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                elseBgView.setVisibility(View.GONE);
                distanceFilterList.setVisibility(View.GONE);
                typeFilterList.setVisibility(View.GONE);
                scopeFilterList.setVisibility(View.GONE);
                distanceTabIv.setImageResource(R.drawable.filter_down);
                typeTabIv.setImageResource(R.drawable.filter_down);
                scopeTabIv.setImageResource(R.drawable.filter_down);
                distanceTabTv.setTextColor(getResources().getColor(R.color.black));
                typeTabTv.setTextColor(getResources().getColor(R.color.black));
                scopeTabTv.setTextColor(getResources().getColor(R.color.black));
            }

        });

        distanceFilterList = (ListView) findViewById(R.id.lv_distance_filter_content);
        typeFilterList = (ListView) findViewById(R.id.lv_type_filter_content);
        scopeFilterList = (ListView) findViewById(R.id.lv_scope_filter_content);

        // Each filter adapter is given its option list; pointFilterResult appends to these lists
        // and then notifies the matching adapter.
        distanceAdapter = new FilterStationAdapter(distanceFilterList, aty, distanceStringSet);
        distanceFilterList.setAdapter(distanceAdapter);
        distanceFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an option stores its text, closes the list and backdrop, marks the row,
                // and reapplies all three current selections at once, so the other filters stay in
                // force.
                distacneSelected = distanceStringSet.get(position);
                distanceFilterList.setVisibility(View.GONE);
                elseBgView.setVisibility(android.view.View.GONE);
                distanceAdapter.setSelectedPositon(position);
                filter(distacneSelected, typeSelected, regionSelected);
            }

        });
        typeAdapter = new FilterStationAdapter(typeFilterList, aty, typesStringSet);
        typeFilterList.setAdapter(typeAdapter);
        typeFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeSelected = typesStringSet.get(position);
                typeFilterList.setVisibility(View.GONE);
                elseBgView.setVisibility(android.view.View.GONE);
                typeAdapter.setSelectedPositon(position);
                filter(distacneSelected, typeSelected, regionSelected);
            }

        });
        scopeAdapter = new FilterStationAdapter(scopeFilterList, aty, regionStringSet);
        scopeFilterList.setAdapter(scopeAdapter);
        scopeFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                regionSelected = regionStringSet.get(position);
                scopeFilterList.setVisibility(View.GONE);
                elseBgView.setVisibility(android.view.View.GONE);
                scopeAdapter.setSelectedPositon(position);
                filter(distacneSelected, typeSelected, regionSelected);
            }

        });

        // The waiting dialog is created here; pointResult dismisses it when stations arrive.
        _waiting = new WaitingDialog(aty);
        titleTv.setText(getString(R.string.rent_station_list));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(getString(R.string.iconfont_search));
        // The label shows the "nation" text when the city is empty.
        showPosition.setText(App.getCity().equals("") ? getString(R.string.nation) : App.getCity());
        super.initWidget();
        // Tapping the empty or error layout shows the loading state and requests the stations
        // again.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });
        mSearchView = (SearchView) findViewById(R.id.search_view_position_filter);
        mSearchView.setQueryHint(getString(R.string.hint_search_points));

        showPosition.setOnClickListener(this);
        showPosition.setText(App.getCity().equals("") ? getString(R.string.nation) : App.getCity());
        mListView = mRefreshLayout.getRefreshView();
        mListView.setDivider(getTransparent());
        mListView.setSelector(getTransparent());
        // Pull-up loading is turned off and both refresh callbacks do nothing, so pull gestures
        // start no request; pointResult still ends both refresh states.
        mRefreshLayout.setPullLoadEnabled(false);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // The list starts on an adapter over points; filter() later replaces it with one over
        // filteredPoints.
        adapter = new PointAdapter(mListView, this, points);
        mListView.setAdapter(adapter);
        mListView.setTextFilterEnabled(true);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String filterText) {
                // Typed text filters through the adapter currently set on the list. After filter()
                // runs, that adapter is the one built on filteredPoints.
                if (adapter instanceof Filterable) {
                    Filter filter = adapter.getFilter();
                    filter.filter(filterText);
                }
                return true;
            }
        });
        // The first load runs last, after adapter exists, because pointResult writes to it.
        refresh();
    }

    /**
     * Requests stations near the stored longitude and latitude; the "nation" city is sent as an
     * empty string, any other city name as is.
     */
    private void refresh() {
        if (App.getCity().equals(getString(R.string.nation))) {
            presenter.cities(App.g_lng, App.g_lat, "");
        } else {
            presenter.cities(App.g_lng, App.g_lat, App.getCity());
        }
    }

    @Override
    public void pointResult(Object result) {
        _waiting.dismiss();
        // The list is cast to PointBean elements without checking them; a non-list result falls to
        // the branches below.
        if (result instanceof ArrayList<?>) {
            // points is cleared and refilled rather than replaced, so the adapter and the search
            // intent keep using the same list object.
            points.clear();
            ArrayList<PointBean> temp = (ArrayList<PointBean>) result;
            points.addAll(temp);
            if (points.size() > 0) {
                adapter.setData(points);
                adapter.notifyDataSetChanged();
                mEmptyLayout.dismiss();
                titleTv.setText(String.format("%s(%d)", getString(R.string.rent_station_list), points.size()));
            } else {
                titleTv.setText(String.format("%s(%d)", getString(R.string.rent_station_list), 0));
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            }
        } else if (Conf.NET.WAITING.equals(result)) {

            ViewInject.toast(getString(R.string.request_handle));
        } else {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
        mRefreshLayout.onPullDownRefreshComplete();
        mRefreshLayout.onPullUpRefreshComplete();
    }

    /**
     * Puts n in brackets after the screen title; filter() uses it to show how many stations
     * passed.
     */
    public void setCount(int n) {
        titleTv.setText(String.format("%s(%d)", getString(R.string.rent_station_list), n));
    }

    @Override
    public void pointFilterResult(Object result) {
        FilterResp.Data data = (FilterResp.Data) result;
        if (data.distance() instanceof String[]) {
            String[] d = (String[]) data.distance();
            distanceStringSet.addAll(FilterUtils.distanceContent(d));
            distanceAdapter.notifyDataSetChanged();
        }
        if (data.region() instanceof String[]) {
            String[] d = (String[]) data.region();
            regionStringSet.addAll(Arrays.asList(d));
            scopeAdapter.notifyDataSetChanged();
        }
        if (data.types() instanceof String[]) {
            String[] d = (String[]) data.types();
            typesStringSet.addAll(Arrays.asList(d));
            typeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Exactly one of the eight blocks below runs, one for each combination of which filters are
     * "all". A station is kept when each active filter holds: region equal to region, type equal
     * to type, and getDistance() no greater than FilterUtils.distanceStringToDouble(distance). For
     * example, with distance and region "all" and type "X", only the block checking type runs and
     * keeps stations whose type equals "X". A station with a null type or region is dropped
     * whenever that filter is active.
     */
    public void filter(String distance, String type, String region) {

        // Cleared first because the same list is reused on every call; without this, results would
        // pile up across selections.
        filteredPoints.clear();
        if (!distance.equals(getString(R.string.all)) && !type.equals(getString(R.string.all)) && !region.equals(getString(R.string.all))) {
            for (PointBean item : points) {
                // The distance limit is recomputed from the string for each station; the null
                // checks come first so equals is never called on null.
                if (item.getType() != null && item.getRegion() != null && item.getRegion().equals(region) && item.getDistance() <= FilterUtils.distanceStringToDouble(distance) && item.getType().equals(type)) {
                    filteredPoints.add(item);
                }
            }
        }
        // With all three filters at "all", every station is copied over unchanged.
        if (distance.equals(getString(R.string.all)) && type.equals(getString(R.string.all)) && region.equals(getString(R.string.all))) {
            for (PointBean item : points) {
                filteredPoints.add(item);
            }
        }
        if (distance.equals(getString(R.string.all)) && !type.equals(getString(R.string.all)) && !region.equals(getString(R.string.all))) {
            for (PointBean item : points) {
                if (item.getType() != null && item.getRegion() != null && item.getRegion().equals(region) && item.getType().equals(type)) {
                    filteredPoints.add(item);
                }
            }
        }
        if (!distance.equals(getString(R.string.all)) && type.equals(getString(R.string.all)) && !region.equals(getString(R.string.all))) {
            for (PointBean item : points) {
                if (item.getRegion() != null && item.getRegion().equals(region) && item.getDistance() <= FilterUtils.distanceStringToDouble(distance)) {
                    filteredPoints.add(item);
                }
            }
        }
        if (!distance.equals(getString(R.string.all)) && !type.equals(getString(R.string.all)) && region.equals(getString(R.string.all))) {
            for (PointBean item : points) {
                if (item.getType() != null && item.getDistance() <= FilterUtils.distanceStringToDouble(distance) && item.getType().equals(type)) {
                    filteredPoints.add(item);
                }
            }
        }
        if (distance.equals(getString(R.string.all)) && !type.equals(getString(R.string.all)) && region.equals(getString(R.string.all))) {
            for (PointBean item : points) {
                if (item.getType() != null && item.getType().equals(type)) {
                    filteredPoints.add(item);
                }
            }
        }
        if (distance.equals(getString(R.string.all)) && type.equals(getString(R.string.all)) && !region.equals(getString(R.string.all))) {
            for (PointBean item : points) {
                if (item.getRegion() != null && item.getRegion().equals(region)) {
                    filteredPoints.add(item);
                }
            }
        }
        if (!distance.equals(getString(R.string.all)) && type.equals(getString(R.string.all)) && region.equals(getString(R.string.all))) {
            for (PointBean item : points) {
                if (item.getDistance() <= FilterUtils.distanceStringToDouble(distance)) {
                    filteredPoints.add(item);
                }
            }
        }

        // A new adapter is built instead of updating the old one, so later search text in this
        // screen filters filteredPoints.
        adapter = new PointAdapter(mListView, aty, filteredPoints);
        // The filter count is shown even when it is zero; the empty layout is left as it was.
        adapter.setData(filteredPoints);
        mListView.setAdapter(adapter);
        // The title shows the filtered count, not the full count set by pointResult.
        setCount(filteredPoints.size());
    }
}
