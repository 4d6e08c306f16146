/*
 * Shows charging stations for the stored city in a pull-to-refresh list, with three drop-down
 * filters (distance, type, region) and a text search. During setup the activity asks
 * ChargingPresenter for stations using the stored longitude, latitude and city, and asks
 * PointFilterContentPresenter for the filter options; the answers come back through chargeResult
 * and pointFilterResult. The fetched stations are kept in stations. Picking any drop-down entry
 * runs filter, which copies the matching stations into filteredStations and binds the list to a
 * new adapter over that copy. Each tab click closes the other two panels, and all three panels
 * share one background overlay.
 */
package com.evtatra.demo4rent.ui.charging;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.obj.bean.StationBean;
import com.evtatra.demo4rent.obj.resp.FilterResp;
import com.evtatra.demo4rent.presenter.charging.ChargingPresenter;
import com.evtatra.demo4rent.presenter.point.PointFilterContentPresenter;
import com.evtatra.demo4rent.ui.BaseActivity;
import com.evtatra.demo4rent.ui.adapter.ChargingAdapter;
import com.evtatra.demo4rent.ui.adapter.FilterStationAdapter;
import com.evtatra.demo4rent.ui.point.ChooseCity;
import com.evtatra.demo4rent.uiinterface.ChargeIview;
import com.evtatra.demo4rent.uiinterface.PointFilterIview;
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
 * Acts as the view callback for both presenters: ChargingPresenter delivers the station list to
 * chargeResult and PointFilterContentPresenter delivers the filter options to pointFilterResult.
 */
public class ChargingsActivity extends BaseActivity implements ChargeIview,
        PointFilterIview {
    private final static String TAG = ChargingsActivity.class.getSimpleName();

    /**
     * Full result of the last station fetch and the list every filter call reads from; until the
     * first response arrives it is empty, so filtering before then yields no rows.
     */
    private List<StationBean> stations = new ArrayList<StationBean>();
    /**
     * Output buffer of filter, reused on every call and wrapped by the adapter that filter
     * creates.
     */
    private List<StationBean> filteredStations = new ArrayList<StationBean>();
    private ChargingAdapter adapter;

    @BindView(click = true, id = R.id.tv_right_layout)
    private View tv_right_layout;
    @BindView(click = true, id = R.id.btn_position_filter)
    private TextView showPosition;
    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    @BindView(click = true, id = R.id.menu_back)
    private View backBtn;
    @BindView(click = false, id = R.id.header_title)
    private TextView titleTv;
    @BindView(click = true, id = R.id.menu_btn_right)
    private TextView rightBtn;

    /**
     * Background area shown whenever a filter panel is open; tapping it closes the panels.
     */
    @BindView(click = true, id = R.id.filter_list_else)
    View elseBgView;

    @BindView(click = true, id = R.id.distance_filter)
    private View distanceTab;
    @BindView(id = R.id.distance_filter_up_down)
    private ImageView distanceTabIv;
    @BindView(id = R.id.distance_filter_tv)
    private TextView distanceTabTv;
    @BindView(id = R.id.lv_distance_filter_content)
    private ListView distanceFilterList;
    /**
     * Distance options; index 0 is the "all" entry from initData and the values from
     * pointFilterResult follow it.
     */
    private ArrayList<String> distanceStringSet = new ArrayList<String>();
    private FilterStationAdapter distanceAdapter;
    /**
     * Current distance choice, compared with the "all" string in filter to decide whether distance
     * constrains the result.
     */
    private String distacneSelected;

    @BindView(click = true, id = R.id.type_filter)
    private View typeTab;
    @BindView(id = R.id.type_filter_up_down)
    private ImageView typeTabIv;
    @BindView(id = R.id.type_filter_tv)
    private TextView typeTabTv;
    @BindView(id = R.id.lv_type_filter_content)
    private ListView typeFilterList;
    /**
     * Type options: "all", then the two fixed entries added in pointFilterResult.
     */
    private ArrayList<String> typesStringSet = new ArrayList<String>();
    private FilterStationAdapter typeAdapter;
    private String typeSelected;

    @BindView(click = true, id = R.id.scope_filter)
    private View regionTab;
    @BindView(id = R.id.scope_filter_up_down)
    private ImageView scopeTabIv;
    @BindView(id = R.id.scope_filter_tv)
    private TextView scopeTabTv;
    @BindView(id = R.id.lv_scope_filter_content)
    private ListView scopeFilterList;
    /**
     * Region options: "all", then the region strings from the filter response, unchanged.
     */
    private ArrayList<String> regionStringSet = new ArrayList<String>();
    private FilterStationAdapter scopeAdapter;
    private String regionSelected;

    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;

    /**
     * Looked up by id in initWidget rather than bound by annotation.
     */
    private SearchView mSearchView;
    private ListView mListView;

    ChargingPresenter presenter;
    private PointFilterContentPresenter pointFilterPresenter;

    @Override
    public void setRootView() {
        // Both presenters get this activity as their callback target, so they must exist before
        // initWidget calls refresh and pointFilter.
        setContentView(R.layout.act_point_charge);
        presenter = new ChargingPresenter(this);
        pointFilterPresenter = new PointFilterContentPresenter(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Each tab case first closes the other two panels and resets their arrows and label
        // colours, then toggles its own panel: an open panel closes together with the overlay, a
        // closed one opens with the overlay, an up arrow and a highlighted label.
        switch (v.getId()) {
            case R.id.distance_filter:
                scopeFilterList.setVisibility(View.GONE);
                scopeTabIv.setImageResource(R.drawable.filter_down);
                scopeTabTv.setTextColor(getResources().getColor(R.color.black));
                typeFilterList.setVisibility(View.GONE);
                typeTabIv.setImageResource(R.drawable.filter_down);
                typeTabTv.setTextColor(getResources().getColor(R.color.black));

                if(distanceFilterList.getVisibility() == View.VISIBLE){
                    distanceFilterList.setVisibility(View.GONE);
                    distanceTabIv.setImageResource(R.drawable.filter_down);
                    distanceTabTv.setTextColor(getResources().getColor(R.color.black));
                    elseBgView.setVisibility(View.GONE);
                }else{

                    // Redraws the rows from distanceStringSet just before the panel becomes
                    // visible.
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

                if(scopeFilterList.getVisibility() == View.VISIBLE){
                    scopeFilterList.setVisibility(View.GONE);
                    scopeTabIv.setImageResource(R.drawable.filter_down);
                    scopeTabTv.setTextColor(getResources().getColor(R.color.black));
                    elseBgView.setVisibility(View.GONE);
                }else{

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

                if(typeFilterList.getVisibility() == View.VISIBLE){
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

            // Hides the overlay and all three panels but leaves the tab arrows and label colours
            // as they are.
            case R.id.filter_list_else:
                elseBgView.setVisibility(View.GONE);
                distanceFilterList.setVisibility(View.GONE);
                typeFilterList.setVisibility(View.GONE);
                scopeFilterList.setVisibility(View.GONE);
                break;

            case R.id.menu_back:
                aty.finish();
                break;

            // The search icon and its surrounding layout both open the search screen. It receives
            // the full stations list, not the filtered one, as a Serializable extra, and the cast
            // works because stations is an ArrayList.
            case R.id.tv_right_layout:
            case R.id.menu_btn_right:
                Intent i = new Intent(this, SearchChargeActivity.class);
                i.putExtra("chargeStationData", (Serializable) stations);
                startActivity(i);
                break;
            // Opens the city chooser and finishes this screen, so the station list is not left
            // underneath it in the back stack.
            case R.id.btn_position_filter:
                startActivity(new Intent(aty, ChooseCity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();

        // All three selections start as "all", which filter treats as no constraint on that field,
        // so the first filter call with defaults keeps every station.
        distacneSelected = getString(R.string.all);
        regionSelected = getString(R.string.all);
        typeSelected = getString(R.string.all);

        // "all" is inserted at index 0 so it stays the first option ahead of anything
        // pointFilterResult appends.
        distanceStringSet.add(0,getString(R.string.all));
        regionStringSet.add(0,getString(R.string.all));
        typesStringSet.add(0,getString(R.string.all));
    }

    @Override
    public void initWidget() {
        // The title starts without a count; chargeResult and setCount add the "(n)" suffix later.
        titleTv.setText(aty.getString(R.string.recharge_station));
        rightBtn.setText(getString(R.string.iconfont_search));
        rightBtn.setVisibility(View.VISIBLE);

        if (!App.getCity().equals(getString(R.string.all))){
            App.getCity();
        }

        // Unlike the filter_list_else case in widgetClick, this listener also resets all three
        // arrows and label colours to their closed look.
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

        distanceAdapter = new FilterStationAdapter(distanceFilterList, aty, distanceStringSet);
        distanceFilterList.setAdapter(distanceAdapter);
        // Each panel's item click stores the chosen string, marks that row in the adapter, hides
        // the panel and the overlay, and reruns filter with all three current selections. Changing
        // one tab therefore keeps the other two choices in force.
        distanceFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
             distacneSelected = distanceStringSet.get(i);
                distanceFilterList.setVisibility(View.GONE);
                distanceAdapter.setSelectedPositon(i);
                elseBgView.setVisibility(View.GONE);
                filter(distacneSelected, typeSelected, regionSelected);
            }
        });

        typeAdapter = new FilterStationAdapter(typeFilterList, aty, typesStringSet);
        typeFilterList.setAdapter(typeAdapter);
        typeFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                typeSelected = typesStringSet.get(i);
                typeFilterList.setVisibility(View.GONE);
                typeAdapter.setSelectedPositon(i);
                elseBgView.setVisibility(View.GONE);
                filter(distacneSelected, typeSelected, regionSelected);
            }
        });

        scopeAdapter = new FilterStationAdapter(scopeFilterList, aty, regionStringSet);
        scopeFilterList.setAdapter(scopeAdapter);
        scopeFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                regionSelected = regionStringSet.get(i);
                scopeFilterList.setVisibility(View.GONE);
                scopeAdapter.setSelectedPositon(i);
                elseBgView.setVisibility(View.GONE);
                filter(distacneSelected, typeSelected, regionSelected);
            }
        });

        // _waiting is created here and dismissed in chargeResult when the station response
        // arrives.
        _waiting = new WaitingDialog(aty);

        super.initWidget();
        // Tapping the empty or error view switches it to its loading state.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            }
        });

        mSearchView = (SearchView) findViewById(R.id.search_view_position_filter);
        mSearchView.setQueryHint(getString(R.string.hint_search_poles));
        // Because the view is looked up again, the activity is set as its click listener here so
        // widgetClick still receives btn_position_filter.
        showPosition = (TextView) findViewById(R.id.btn_position_filter);
        showPosition.setOnClickListener(this);
        // An empty stored city is shown as the nation label; refresh and pointFilter map that
        // label back to an empty string before sending it.
        showPosition.setText(App.getCity().equals("") ? getString(R.string.nation)
                : App.getCity());

        mListView = mRefreshLayout.getRefreshView();

        // Alpha 0 makes both the divider and the press selector fully transparent.
        mListView.setDivider(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        mListView
                .setSelector(new ColorDrawable(Color.argb(0, 0, 0, 0)));

        mRefreshLayout.setPullLoadEnabled(true);

        mRefreshLayout
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                });

        // The first adapter wraps stations itself, so the in-place refill in chargeResult shows up
        // after notifyDataSetChanged.
        adapter = new ChargingAdapter(mListView, this, stations);

        mListView.setAdapter(adapter);
        mSearchView
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Each keystroke passes the text to the adapter's Filter; returning true
                        // marks the change as handled, while submit returns false and leaves it to
                        // the SearchView default.
                        adapter.getFilter().filter(newText);
                        return true;
                    }
                });

        // Requests stations and filter options for the current city; when the city is the nation
        // label both send an empty city.
        refresh();
        pointFilterPresenter.pointFilter(App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
    }

    private void refresh() {
        // Sends the stored longitude and latitude with the city. For example, a city equal to the
        // nation string produces cities(g_lng, g_lat, ""), and any other value is sent as it is.
        if (App.getCity().equals(getString(R.string.nation))) {
            presenter.cities(App.g_lng, App.g_lat, "");
        } else {
            presenter.cities(App.g_lng, App.g_lat, App.getCity());
        }
    }

    @Override
    public void chargeResult(Object result) {
        // The waiting dialog is dismissed for every kind of result, including errors.
        _waiting.dismiss();
        // Three outcomes: an ArrayList is station data; the Conf.NET.WAITING marker shows the
        // request_handle toast and leaves the list as it is; anything else puts the empty view
        // into its network-error state.
        if (result instanceof ArrayList) {
            // stations is the list the adapter was built on and the one passed to the search screen,
            // so it is refilled in place rather than replaced.
            stations.clear();
            stations.addAll((List<StationBean>) result);
            // With data, the title shows the count, e.g. 12 stations give the recharge_station
            // text followed by "(12)"; an empty list gives "(0)" and the no-data view.
            if (stations.size() > 0) {
                adapter.notifyDataSetChanged();
                adapter.setData(stations);

                mEmptyLayout.dismiss();
                titleTv.setText(String.format("%s(%d)", getString(R.string.recharge_station), stations.size()));
            } else {
                titleTv.setText(String.format("%s(%d)", getString(R.string.recharge_station), 0));
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            }
        } else if (Conf.NET.WAITING.equals(result)) {
            ViewInject.toast(aty.getString(R.string.request_handle));
        } else {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
        // Both pull indicators are stopped after every branch, so a pull gesture is always ended
        // by the next response.
        mRefreshLayout.onPullDownRefreshComplete();
        mRefreshLayout.onPullUpRefreshComplete();

    }

    /**
     * Uses the same title format as chargeResult; filter calls it with the size of the filtered
     * list.
     */
    public void setCount(int c) {
        titleTv.setText(String.format("%s(%d)",
                getString(R.string.recharge_station), c));
    }

    @Override
    public void pointFilterResult(Object result) {
        // The result is cast without a check, so this method expects a FilterResp.Data. Distance
        // and region options are appended only when they are String arrays, which also skips null.
        // Distance strings first pass through FilterUtils.distanceContent, while region strings
        // are added unchanged.
        FilterResp.Data data = (FilterResp.Data) result;

        if (data.distance() instanceof String[]){
            String[] distanceData = data.distance();
            distanceStringSet.addAll(FilterUtils.distanceContent(distanceData));

            distanceAdapter.notifyDataSetChanged();
        }
        if (data.region() instanceof String[]){
            String[] regionData = data.region();
            regionStringSet.addAll(Arrays.asList(regionData));

            scopeAdapter.notifyDataSetChanged();
        }

        // The two type options are appended on every call whatever the response holds, and filter
        // maps them to type ids below.
        typesStringSet.add(getString(R.string.else_type));
        typesStringSet.add(getString(R.string.ziying_type));
        typeAdapter.notifyDataSetChanged();
    }

    // Shows only the stations matching the selected distance, type and region
    public void filter(String distance, String type, String region){
        // filteredStations is cleared and refilled from stations on every call, so filtering always starts from
        // the full result of the last fetch, never from a previous filter.
        filteredStations.clear();

        // Only else_type gives typeId 1; any other choice, such as ziying_type, gives 0. When type
        // is "all", typeId is computed but no branch that runs uses it.
        int typeId=0;
        if (type.equals(getString(R.string.else_type))){
            typeId=1;
        } else {
            typeId=0;
        }
        // The eight if blocks cover the eight combinations of each selection being "all" or not,
        // so exactly one loop runs per call. A chosen region keeps only stations whose region is
        // non-null and equal; a chosen distance keeps stations whose distance is at most
        // distanceStringToDouble(distance); a chosen type compares getType with typeId. This first
        // block applies all three tests.
        if (!distance.equals(getString(R.string.all)) && !type.equals(getString(R.string.all)) &&
                !region.equals(getString(R.string.all))){
            for (StationBean item : stations){
                if (item.getRegion()!=null && item.getRegion().equals(region)
                && item.getDistance() <= FilterUtils.distanceStringToDouble(distance)
                && item.getType() == typeId){
                    filteredStations.add(item);
                }
            }
        }

        // All three are "all": every station is copied across unchanged.
        if (distance.equals(getString(R.string.all)) && type.equals(getString(R.string.all)) &&
                region.equals(getString(R.string.all))){
            for (StationBean item : stations){
                filteredStations.add(item);
            }
        }

        // Distance is "all": region and type tests only.
        if(distance.equals(getString(R.string.all)) && !type.equals(getString(R.string.all)) &&
                !region.equals(getString(R.string.all))){
            for (StationBean item : stations){
                if (item.getRegion()!=null && item.getRegion().equals(region)
                        && item.getType() == typeId){
                    filteredStations.add(item);
                }
            }
        }

        // Type is "all": region and distance tests only, and typeId is ignored.
        if(!distance.equals(getString(R.string.all)) && type.equals(getString(R.string.all)) &&
                !region.equals(getString(R.string.all))){
            for (StationBean item : stations){
                if (item.getRegion()!=null && item.getRegion().equals(region)
                        && item.getDistance() <= FilterUtils.distanceStringToDouble(distance)){
                    filteredStations.add(item);
                }
            }
        }

        // Region is "all", so stations with a null region can still match here.
        if(!distance.equals(getString(R.string.all)) && !type.equals(getString(R.string.all)) &&
                region.equals(getString(R.string.all))){
            // Example: a chosen distance with else_type and region "all" keeps stations within
            // that distance whose getType returns 1.
            for (StationBean item : stations){
                if (item.getDistance() <= FilterUtils.distanceStringToDouble(distance)
                        && item.getType() == typeId){
                    filteredStations.add(item);
                }
            }
        }

        // Only type is chosen: ziying_type keeps stations whose type is 0.
        if(distance.equals(getString(R.string.all)) && !type.equals(getString(R.string.all)) &&
                region.equals(getString(R.string.all))){
            for (StationBean item : stations){
                if (item.getType() == typeId){
                    filteredStations.add(item);
                }
            }
        }

        // Only region is chosen: stations with a null region are always dropped.
        if(distance.equals(getString(R.string.all)) && type.equals(getString(R.string.all)) &&
                !region.equals(getString(R.string.all))){
            for (StationBean item : stations){
                if(item.getRegion()!=null && item.getRegion().equals(region)){
                    filteredStations.add(item);
                }
            }
        }

        // Only distance is chosen: stations at or below the converted distance are kept.
        if (!distance.equals(getString(R.string.all)) && type.equals(getString(R.string.all)) &&
                region.equals(getString(R.string.all))){
            for (StationBean item : stations){
                if (item.getDistance() <= FilterUtils.distanceStringToDouble(distance)){
                    filteredStations.add(item);
                }
            }
        }

        // A new adapter is bound to filteredStations, so from here on the list shows the filtered copy;
        // adapter no longer wraps stations, and search text applies only to the filtered stations.
        adapter = new ChargingAdapter(mListView, aty, filteredStations);
        // The new adapter is bound to the same list it was built with, and setAdapter replaces the
        // previous adapter on the ListView.
        adapter.setData(filteredStations);
        mListView.setAdapter(adapter);

        // The title count follows the filtered size, e.g. 3 matches out of 12 stations shows
        // "(3)".
        setCount(filteredStations.size());
    }
}
