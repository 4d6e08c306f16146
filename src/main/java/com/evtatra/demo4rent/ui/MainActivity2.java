/*
 * Runs the main map screen: it shows rental points or charging stations as markers, tracks the
 * device position, offers place search, and routes the bottom-bar actions to the order and
 * charging screens. Presenter callbacks (pointResult, chargeResult, userResult and the rest)
 * deliver server data, and the marker caches diff each response against the markers already on the
 * map before drawMap frames the camera. An AMap location client is restarted with different
 * intervals, and onLocationChanged treats the 2000 ms interval as a request to recenter the map
 * and fetch the nearest point. State shared across these paths includes mShowMode, firstRun,
 * isWaitingLogin, the search-result marker and several static fields on App.
 */
package com.evtatra.demo4rent.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.extend.map.MarkerEx;
import com.evtatra.demo4rent.extend.map.TTSController;
import com.evtatra.demo4rent.extend.zxing.core.CaptureActivity;
import com.evtatra.demo4rent.obj.bean.AdsBean;
import com.evtatra.demo4rent.obj.bean.Gps;
import com.evtatra.demo4rent.obj.bean.OrderBean;
import com.evtatra.demo4rent.obj.bean.PointBean;
import com.evtatra.demo4rent.obj.bean.StationBean;
import com.evtatra.demo4rent.obj.bean.UserBean;
import com.evtatra.demo4rent.obj.resp.PointResp;
import com.evtatra.demo4rent.obj.resp.PoleResp;
import com.evtatra.demo4rent.obj.resp.StationResp;
import com.evtatra.demo4rent.presenter.charging.ChargingPresenter;
import com.evtatra.demo4rent.presenter.point.PointPresenter;
import com.evtatra.demo4rent.presenter.pole.PolePresenter;
import com.evtatra.demo4rent.presenter.user.UserPresenter;
import com.evtatra.demo4rent.ui.car.CtrlCarActivity;
import com.evtatra.demo4rent.ui.charging.ChargingsActivity;
import com.evtatra.demo4rent.ui.charging.CtrlPoleActivity;
import com.evtatra.demo4rent.ui.charging.PolesActivity;
import com.evtatra.demo4rent.ui.order.OrderActivity;
import com.evtatra.demo4rent.ui.order.OrdersActivity;
import com.evtatra.demo4rent.ui.point.CallVehicleActivity;
import com.evtatra.demo4rent.ui.point.ChooseCity;
import com.evtatra.demo4rent.ui.point.PointsActivity;
import com.evtatra.demo4rent.ui.point.VehiclesActivity;
import com.evtatra.demo4rent.ui.user.UserActivity;
import com.evtatra.demo4rent.uiinterface.AdsIview;
import com.evtatra.demo4rent.uiinterface.ChargeIview;
import com.evtatra.demo4rent.uiinterface.PointIview;
import com.evtatra.demo4rent.uiinterface.PoleIview;
import com.evtatra.demo4rent.uiinterface.UserIview;
import com.evtatra.demo4rent.util.Helper;
import com.evtatra.demo4rent.util.Logger;
import com.evtatra.demo4rent.util.PositionUtil;
import com.evtatra.demo4rent.util.ShakeListener;
import com.evtatra.demo4rent.util.ThemeUtil;
import com.evtatra.demo4rent.util.UMShareUtil;
import com.evtatra.demo4rent.util.UpdatePackage;
import com.evtatra.demo4rent.widget.dialog.MainDialog;
import com.evtatra.demo4rent.widget.dialog.PdxqtDialog;
import com.evtatra.demo4rent.widget.dialog.VoiceDialog;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.evtatra.demo4rent.widget.highlight.HighLight;
import com.cpih.zulin.R;
import com.iflytek.cloud.SpeechUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class MainActivity2 extends BaseActivity implements View.OnClickListener,
        AMap.OnMarkerClickListener, AMapLocationListener, UserIview, PoleIview, ChargeIview,
        PointIview, LocationSource, AdsIview, DistrictSearch.OnDistrictSearchListener, AMap.InfoWindowAdapter,
        HighLight.OnClickCallback {
    private static final String TAG = MainActivity2.class.getSimpleName();
    /**
     * Static step counter for the highlight guide, so it survives new instances of this activity
     * in the same process; onClick() reads it to pick the next overlay and raises it by one per
     * step.
     */
    public static Integer index = 0;
    /**
     * Checked in onResume: when true, the sites for the current display mode are requested once
     * and the flag is reset to false.
     */
    public static boolean isFromLogin = false;
    /**
     * Read only by the camera-finish listener, where, like firstRun, it allows the camera to
     * recenter on the device location.
     */
    public static boolean isUpate = false; //是否更新

    /**
     * Category values compared with bean.getCategory() to choose a marker icon; a bean whose
     * category matches neither gets no marker and is not cached.
     */
    public static Integer TYPE_1 = 0;
    public static Integer TYPE_2 = 1;

    private AMap aMap;
    private MapView mapView;
    private ImageView btnMap;
    private ImageView btnVoice;
    private PdxqtDialog changeDialog;//确定或取消更换城市dialog
    private ImageView mIvAds;
    private ImageView mBtnCloseAds;
    private View mViewAds;
    @BindView(id = R.id.btn_point_station, click = true)
    private View btnPointStation;
    @BindView(id = R.id.btn_charge_station, click = true)
    private View btnChargeStation;

    private View topView;

    @BindView(id = R.id.tv_station_info, click = true)
    private TextView tvStationInfo;
    /**
     * Selects which site set is shown and which presenter is asked for data; the mode buttons set
     * it, pointResult and chargeResult overwrite it, and drawMap, dialogMap, the list buttons and
     * the scan button branch on it.
     */
    private MainDialog.CHGORPONIT mShowMode = MainDialog.CHGORPONIT.POINT;
    private KJBitmap kjb;
    private UiSettings mUiSettings;
    private Context mContext;
    @BindView(id = R.id.view_btn_change_city, click = true)
    private View btnCity;
    @BindView(id = R.id.view_btn_myself_information, click = true)
    private View btnUser;
    private View btnMyself;
    private View btnCar;
    private View btnCharge;
    @BindView(id = R.id.iv_charge_scan_code, click = true)
    private TextView tvScan;

    private AdsBean adsBean;
    /*****聚合搜索 Start*****/
    private LinearLayout list;
    private LinearLayout search;
    private ImageView myLocation;
    /*****聚合搜索 End*****/

    /*****主页聚合搜索相关 Start*****/
    private TextView btn_search;
    private TextView current_station;
    private TextView current_distance_number;
    private View navi_walk;
    private View navi_car;
    private View number_view;//暂无结果时影藏view
    Vibrator mVibrator;
    /**
     * Set by loadUserInfo when no user is cached yet; while true, the car, charge and scan buttons
     * only re-show the waiting dialog. userResult with a UserBean, logout, wait, failure with the
     * G tag, and onPause clear it.
     */
    private boolean isWaitingLogin = false;

    private ProgressDialog progDialog = null; // 搜索时进度条

    private App mApp;
    /*****主页聚合搜索相关 End*****/
    private HighLight mHighLight;
    public static boolean showGuideInfo;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private Handler mHandler = new Handler();
    private TextView tvSearch2;
    PointPresenter presenterPonit;
    ChargingPresenter presenterCharge;
    UserPresenter presenterLogin;
    private PolePresenter polePresenter;
    private WaitingDialog mLoginWaitingDialog;
    ShakeListener mShakeListener = null;

    @BindView(id = R.id.search_keyword, click = true)
    private AutoCompleteTextView keyword;
    List<String> search_history = new ArrayList<String>();

    /**
     * Preference file name that cleanHistory wipes.
     */
    final String PreferencesName = "search_history_item";//搜索历史记录
    final String PreferencesKey = "history";
    /**
     * Zoom from the last finished camera move, starting at 11; marker clicks animate to the marker
     * at this zoom so a tap does not change the zoom level.
     */
    float mZoom = 11f;
    /**
     * Bean last shown in the point popup; the popup's click and navigation listeners read this
     * field, so showPopWindow must set it before the popup can be tapped. mStationBean plays the
     * same role for the station popup.
     */
    PointBean mPointBean;
    StationBean mStationBean;
    boolean mAppPause = false;

    /**
     * Rebuilt on every pointResult and fed with each point that survives the diff; drawMap builds
     * camera bounds from it only when more than one point is cached.
     */
    LatLngBounds.Builder pointBuilder;

    /**
     * City of the latest short-interval location fix; compared with App.getCity() to decide
     * whether recentering on the device makes sense for the city being browsed.
     */
    private String locationCity;
    /**
     * Set after a successful POI search and consumed by the next camera-finish event.
     */
    boolean poiSearched;

    /**
     * Started once by init through mHandler.post and then reposting itself every 5000 ms; each run
     * lets checkIfNeedLocation start or stop location updates. onDestroy removes it from the
     * handler.
     */
    Runnable locationDaemo = new Runnable() {
        @Override
        public void run() {
            try {
                Logger.i(TAG, "on location daemo");
                checkIfNeedLocation();
                // The repost comes after the check, so one run is scheduled at a time;
                // checkIfNeedLocation catches its own exceptions, so the loop keeps going.
                mHandler.postDelayed(locationDaemo, 5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Last successful fix, in the map's coordinate system; null until the first success, and used
     * for recentering and for the nearest-point request in drawMap.
     */
    AMapLocation location;
    /**
     * Markers keyed by bean id for rental points and charging stations; each marker's object holds
     * the newest bean, whose entityState drives the add/update/remove diff in pointResult and
     * chargeResult.
     */
    private SparseArray<MarkerEx> pointCache = new SparseArray<MarkerEx>();
    private SparseArray<MarkerEx> stationCache = new SparseArray<MarkerEx>();
    PoiOverlay poiOverlay;
    PoiSearch.Query query;
    Marker searchResultMarker;
    PopupWindow pointPopupWindow;
    PopupWindow stationPopWindow;
    private LatLngBounds.Builder chargeBuilder;
    /**
     * Set true in onCreate and cleared only when the nearest-point request in drawMap succeeds;
     * while true, short-interval fixes repeat the city check and camera-finish events may
     * recenter.
     */
    boolean firstRun;

    private void displayView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (App) getApplicationContext();
        mContext = App.context;
        topView = findViewById(R.id.top_view);
        mapView = (MapView) findViewById(R.id.main_map);

        // MapView needs the activity lifecycle forwarded, and this call must come before init asks
        // it for the map; onResume, onPause, onSaveInstanceState and onDestroy forward the other
        // events.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // Presenters are created before init because init calls loadUserInfo, which may call
        // presenterLogin.get(), and later callbacks use the others.
        presenterPonit = new PointPresenter(this);
        presenterCharge = new ChargingPresenter(this);
        presenterLogin = new UserPresenter(this);
        polePresenter = new PolePresenter(this);

        kjb = new KJBitmap();
        // Stored in the static showGuideInfo, which decides whether the highlight guide is shown.
        showGuideInfo = getIntent().getBooleanExtra("guideInfoShow", false);
        loadSettings();

        try {
            // Reads the IFLYTEK_APPKEY entry from the manifest meta-data and initialises the
            // speech SDK with an "appid=" parameter built from it; a missing package only prints
            // the stack trace.
            String appid = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("IFLYTEK_APPKEY");
            SpeechUtility.createUtility(MainActivity2.this, "appid=" + appid);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /*****主页聚合搜索相关 Start*****/
        btn_search = (TextView) findViewById(R.id.btn_search);
        // Both search buttons draw glyphs from the icon font; tvSearch2 starts hidden and is
        // swapped in while the user types.
        btn_search.setTypeface(App.iconfont);

        tvSearch2 = (TextView) findViewById(R.id.btn_search_2);
        tvSearch2.setTypeface(App.iconfont);
        tvSearch2.setVisibility(View.GONE);

        //初始化搜索控件
        btnCar = findViewById(R.id.btn_car);
        btnCharge = findViewById(R.id.btn_charge);
        list = (LinearLayout) findViewById(R.id.main_list);
        search = (LinearLayout) findViewById(R.id.main_search);
        btnMyself = findViewById(R.id.btn_myself);

        myLocation = (ImageView) findViewById(R.id.image_location);
        markerGuide = (ImageView) findViewById(R.id.id_marker_guide);


        // Must follow the view lookups above, since init and the callbacks it registers use
        // btn_search, tvSearch2 and markerGuide.
        init();


        // The location daemon is only posted to the main-thread handler inside init, so its first
        // run comes after onCreate returns and firstRun is already true when the first fix
        // arrives.
        firstRun = true;
        UMShareUtil.create(getApplicationContext());
        new UpdatePackage(aty, 0);
    }

    /**
     * Copies four user settings from the "logui_user" preferences into App statics, with traffic
     * off and vibration, voice and control mode on by default; onResume applies showTraffic to the
     * map.
     */
    private void loadSettings() {
        App.showTraffic = PreferenceHelper.readBoolean(this, "logui_user", "traffic", false);

        App.vibrateable = PreferenceHelper.readBoolean(this, "logui_user", "vibrateable", true);

        App.voiceable = PreferenceHelper.readBoolean(this, "logui_user", "voiceable", true);

        App.controlMode = PreferenceHelper.readBoolean(this, "logui_user", "control_mode", true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isChange = intent.getBooleanExtra("isChange", false);
        Logger.i("isChange", "isChange = " + isChange);
        if (isChange) {//切换城市
            if (mShowMode == MainDialog.CHGORPONIT.POINT) {
                // The search marker's info window is closed first so a result from the previous
                // city does not stay over the new one.
                if (searchResultMarker.isInfoWindowShown()) {
                    searchResultMarker.hideInfoWindow();
                }
                // Sends an empty city when the chosen city equals the nation-wide string resource,
                // and the city name otherwise; the same expression is used for every cities
                // request in this class.
                presenterPonit.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
            } else {
                if (searchResultMarker.isInfoWindowShown()) {
                    searchResultMarker.hideInfoWindow();
                }
                presenterCharge.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
            }
            showLoginWaitingDialog();
        } else {
            // locationCity stays null until a short-interval fix arrives, so the null and empty
            // checks skip the redraw before then.
            if (locationCity != null && locationCity.length() != 0
                    && !locationCity.equals(App.getCity())) {//手动切换位置    看不到改变后的位置
                drawMap();
            }
        }
    }

    private void highLightGuideInfo() {
        if (showGuideInfo) {
            mHighLight = new HighLight(this);
            if (index == 0) {
                mHighLight
                        .addHighLight(
                                R.id.btn_myself,
                                R.layout.guide_up_left,
                                new HighLight.OnPosCallback() {
                                    @Override
                                    public void getPos(float rightMargin,
                                                       float bottomMargin,
                                                       RectF rectF,
                                                       HighLight.MarginInfo marginInfo) {
                                        marginInfo.leftMargin = rectF.left;
                                        marginInfo.topMargin = rectF.bottom;
                                    }
                                });
                index++;
                mHighLight.show();
                Logger.i("meimei", "mHighLightshow()");
            }

            mHighLight.setClickCallback(this);
        }
    }

    private ImageView markerGuide;

    /**
     * Advances the highlight guide on each overlay click: index 1 to 4 select the next target, and
     * each case removes the current overlay, builds a new one, raises index, shows it and
     * registers this callback again so the next click arrives here.
     */
    @Override
    public void onClick() {
        switch (index) {
            case 1:
                mHighLight.remove();
                mHighLight = new HighLight(this);
                mHighLight.addHighLight(R.id.main_list, R.layout.guide_up_right,
                        new HighLight.OnPosCallback() {
                            @Override
                            public void getPos(float rightMargin, float bottomMargin,
                                               RectF rectF,
                                               HighLight.MarginInfo marginInfo) {
                                // Puts the tip below main_list and reuses the callback's right
                                // margin, so the tip lines up with the screen edge on the right.
                                marginInfo.topMargin = rectF.bottom;
                                marginInfo.rightMargin = rightMargin;
                            }
                        });
                index++;
                mHighLight.show();
                mHighLight.setClickCallback(this);
                break;
            case 2:
                mHighLight.remove();
                mHighLight = new HighLight(this);
                mHighLight.addHighLight(R.id.btn_car, R.layout.guide_down_left,
                        new HighLight.OnPosCallback() {
                            @Override
                            public void getPos(float rightMargin, float bottomMargin, RectF rectF,
                                               HighLight.MarginInfo marginInfo) {
                                // Places the tip's left edge at the horizontal centre of btn_car;
                                // a rect from 100 to 300 gives 300 - 200 / 2 = 200, and the bottom
                                // margin lifts the tip above the button.
                                marginInfo.leftMargin = rectF.right - (rectF.width() / 2);
                                marginInfo.bottomMargin = rectF.height() + bottomMargin;
                            }
                        });
                index++;
                mHighLight.show();
                mHighLight.setClickCallback(this);
                break;
            case 3:
                mHighLight.remove();
                mHighLight = new HighLight(this);
                mHighLight.addHighLight(R.id.btn_charge, R.layout.guide_down_right,
                        new HighLight.OnPosCallback() {
                            @Override
                            public void getPos(float rightMargin, float bottomMargin, RectF rectF,
                                               HighLight.MarginInfo marginInfo) {
                                // Half the button width plus the given right margin; a 120-wide
                                // btn_charge with a right margin of 40 gives 60 + 40 = 100.
                                marginInfo.rightMargin = rectF.width() / 2 + rightMargin;
                                marginInfo.bottomMargin = rectF.height() + bottomMargin;
                            }
                        });

                index++;
                mHighLight.show();
                mHighLight.setClickCallback(this);
                break;
            case 4:
                mHighLight.remove();
                mHighLight = new HighLight(this);
                // markerGuide is made visible for the last step so there is a view on screen to
                // highlight; the default case hides it again after that step's click.
                markerGuide.setVisibility(View.VISIBLE);
                mHighLight.addHighLight(R.id.id_marker_guide, R.layout.guide_marker_info, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.rightMargin = 0;
                        marginInfo.bottomMargin = rectF.height() + bottomMargin;

                    }
                });
                index++;
                mHighLight.show();
                mHighLight.setClickCallback(this);
                break;
            // Index 5 and above, reached after the last step, only hides the marker guide.
            default:
                if (markerGuide.getVisibility() == View.VISIBLE) {
                    markerGuide.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void init() {
        // Created once and reused by the first-fix city-change prompt in onLocationChanged.
        if (changeDialog == null) {
            changeDialog = new PdxqtDialog(aty);
        }
        tvScan = (TextView) findViewById(R.id.iv_charge_scan_code);

        mIvAds = (ImageView) findViewById(R.id.iv_ads);
        mBtnCloseAds = (ImageView) findViewById(R.id.btn_close_ads);
        mViewAds = findViewById(R.id.view_ads);
        // Closing the ad hides the banner and clears the app-wide show flag; tapping the image
        // does the same and then opens AdsActivity only when the ad has a non-empty href.
        mBtnCloseAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewAds.setVisibility(View.GONE);
                mApp.setIsShowAds(false);
            }
        });

        mIvAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewAds.setVisibility(View.GONE);
                mApp.setIsShowAds(false);
                if (adsBean != null && adsBean.getHref() != null && !adsBean.getHref().equals("")) {
                    Intent intent = new Intent(aty, AdsActivity.class);
                    intent.putExtra("ads", adsBean);
                    startActivity(intent);
                }
            }
        });

        btnMap = (ImageView) findViewById(R.id.btn_map);
        btnMap.setOnClickListener(this);
        btnVoice = (ImageView) findViewById(R.id.btn_voice);
        btnVoice.setOnClickListener(this);
        findViewById(R.id.main_list).setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
        findViewById(R.id.btn_chg).setOnClickListener(this);
        findViewById(R.id.btn_ctrl).setOnClickListener(this);
        findViewById(R.id.btn_charge).setOnClickListener(this);
        findViewById(R.id.btn_car).setOnClickListener(this);
        findViewById(R.id.btn_myself).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.image_location).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        _pdxqt = new PdxqtDialog(this);

        // The keyboard's search action hides the keyboard and searches the typed text; empty input
        // only shows a hint toast.
        keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideInputWindow(v);
                    String keyWord = keyword.getText().toString();
                    //搜索框空判断
                    if ("".equals(keyWord)) {
                        toast(getString(R.string.code_main_keyword));
                    } else {
                        searchQuery(keyWord);
                    }
                }
                // Returning false leaves the event to the editor's default handling.
                return false;
            }
        });

        keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit swaps to the submit icon and asks AMap for input tips on the trimmed
                // text; a new Inputtips object is made per keystroke.
                final String newText = s.toString().trim();
                tvSearch2.setVisibility(View.VISIBLE);
                btn_search.setVisibility(View.GONE);
                Inputtips.InputtipsListener listener = new Inputtips.InputtipsListener() {
                    @Override
                    public void onGetInputtips(List<Tip> tipList, int rCode) {
                        // Only result code 0 fills the dropdown, with one entry per tip name;
                        // other codes leave the previous suggestions in place.
                        if (rCode == 0) {// 正确返回
                            List<String> listString = new ArrayList<String>();
                            for (int i = 0; i < tipList.size(); i++) {
                                listString.add(tipList.get(i).getName());
                            }
                            ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
                                    getApplicationContext(),
                                    R.layout.search_history_item, listString);
                            keyword.setAdapter(aAdapter);
                            aAdapter.notifyDataSetChanged();
                        }
                    }
                };
                Inputtips inputTips = new Inputtips(MainActivity2.this, listener);
                try {
                    // The second argument is an empty city string; request failures are printed
                    // and the dropdown is left unchanged.
                    inputTips.requestInputtips(newText, "");
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Searches the trimmed text when it is not empty and always restores the idle icon state,
        // whatever the input.
        tvSearch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String query = keyword.getText().toString().trim();
                if (!query.equals("") && query != null) {
                    searchQuery(query);
                } else {
                    Toast.makeText(MainActivity2.this, "请输入您要查找的地点", Toast.LENGTH_SHORT).show();
                }
                btn_search.setVisibility(View.VISIBLE);
                tvSearch2.setVisibility(View.GONE);
            }
        });

        // Picking a suggestion searches its text directly; the list rows are TextViews from the
        // search_history_item layout used by the adapter above.
        keyword.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tx = (TextView) view;
                searchQuery(tx.getText().toString());
                hideInputWindow(view);
            }
        });

        // setUpMap creates searchResultMarker, which onNewIntent, the map-click listener and the
        // search code use without null checks, so it has to run before any of them can fire.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

        // The cookie is restored from preferences into App before loadUserInfo; every HTTP post in
        // this class sends App.getCookie() as its Cookie header.
        String cookie = PreferenceHelper.readString(App.context, "logui_user", "COOKIE");
        App.setCookie(cookie);

        loadUserInfo();

        // The popups are built once here and reused; initLocation must come before posting the
        // daemon because checkIfNeedLocation calls locationClient.isStarted().
        initSearchInfoWindow();
        initPointPopWindow();
        initStationPopWindow();
        initShake();//手机抖动设置
        initLocation();
        mHandler.post(locationDaemo);
    }

    private void initSearchInfoWindow() {
        aMap.setInfoWindowAdapter(this);
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        View infoView = getLayoutInflater().inflate(R.layout.search_marker_layout, null);
        number_view = infoView.findViewById(R.id.view_nearby_number);
        current_station = (TextView) infoView.findViewById(R.id.search_marker_current_station);
        current_distance_number = (TextView) infoView.findViewById(R.id.search_marker_current_distance_number);
        if (marker.getObject() != null) {//有车位显示的时候
            number_view.setVisibility(View.VISIBLE);
            current_distance_number.setVisibility(View.VISIBLE);
        }


        navi_walk = infoView.findViewById(R.id.search_marker_navi_walk);
        navi_car = infoView.findViewById(R.id.search_marker_navi_car);


        if (marker.getObject() == null) {
            navi_walk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LatLng latLng = marker.getPosition();
                    // The last argument is false for the walking button and true for the car
                    // button; the same holds in the PointBean branch below.
                    guide(latLng.latitude, latLng.longitude, false);
                }
            });

            navi_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LatLng latLng = marker.getPosition();
                    guide(latLng.latitude, latLng.longitude, true);
                }
            });
        } else {
            navi_walk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PointBean pointBean = (PointBean) marker.getObject();
                    guide(pointBean.getLat(), pointBean.getLng(), false);
                }
            });

            navi_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PointBean pointBean = (PointBean) marker.getObject();
                    guide(pointBean.getLat(), pointBean.getLng(), true);
                }
            });
        }

        updateSearchInfoWindow(marker, infoView);

        return infoView;
    }

    /**
     * Fills the info window built by getInfoWindow; the marker's object decides between a position
     * label and full point details.
     */
    public void updateSearchInfoWindow(Marker marker, View infoView) {

        PointBean pointBean = (PointBean) marker.getObject();
        if (marker.getObject() == null) {//无车位信息的时候只显示当前位置
            // Shows the position label followed by the keyword of the last POI search, or the
            // label alone when no search has been made yet.
            String str = getString(R.string.position) + (query == null ? "" : query.getQueryString());
            current_station.setText(str);
        } else {//有车位信息的时候，显示详细信息
            // Splits the level string into three counts and adds them, so parts "2", "3" and "1"
            // give 6 vehicles; a part that is not a plain integer makes Integer.parseInt throw.
            String status1 = Helper.splitVehicleLevel(pointBean.getLevels(), 1).trim();
            String status2 = Helper.splitVehicleLevel(pointBean.getLevels(), 2).trim();
            String status3 = Helper.splitVehicleLevel(pointBean.getLevels(), 3).trim();
            Integer sum = Integer.parseInt(status1) + Integer.parseInt(status2) + Integer.parseInt(status3);
            String str = getString(R.string.code_main_recent_sites) + pointBean.name;
            current_station.setText(str);
            // Produces the formatted distance, the rental-car label, the summed count and the
            // vehicles label, for example a distance string, the label, then "6" and the unit
            // label.
            String   detail = String.format("%s%s %s %s", Helper.formatDistance(pointBean.getDistance()),getString(R.string.code_main_rental_car),String.valueOf(sum),getString(R.string.code_main_vehicles));
            current_distance_number.setText(detail);
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // High-accuracy mode with address data so fixes carry a city name, and GPS preferred; no
        // interval is set here because startLocation sets it before every start.
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(this);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        locationOption.setGpsFirst(true);
    }

    private void loadUserInfo() {
        // With no cached user it marks the screen as waiting, asks the presenter for the user and
        // shows the waiting dialog; userResult or failure ends the wait.
        UserBean user = App.user();
        if (user == null) {
            isWaitingLogin = true;
            presenterLogin.get();
            showLoginWaitingDialog();
        }
    }

    private void showProgressDialog(String keyWord) {
        // One spinner dialog is reused for every search, cannot be cancelled by the user, and is
        // dismissed by the POI callback or by failure().
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage(App.context.getString(R.string.code_main_searching) + keyWord);
        progDialog.show();
    }

    private void initShake() {
        // After a shake the listener is stopped, the phone vibrates, and after 2000 ms the
        // vibration is cancelled and the call-vehicle screen opens, or the login screen when
        // logged out; only then is the listener restarted, so shakes in between are ignored.
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        /***** 主页摇一摇的功能 Start *****/
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                mShakeListener.stop();
                startVibrato();//手机厚摇动效果实现
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVibrator.cancel();//接下来的代码实现当时效果消失后反问呼叫页面
                        if (!isLogin()) {//如果未登录直接跳转登录页
                            startActivity(new Intent(aty, LoginActivity.class));
                        } else {
                            startActivity(new Intent(MainActivity2.this, CallVehicleActivity.class));
                        }
                        mShakeListener.start();
                    }
                }, 2000);//这里的两秒，可以自己设定要延迟的时间。
            }

        });

        /***** 主页摇一摇的功能 End *****/
    }

    //手机抖动特效
    private void startVibrato() {
        //定义震动
        mVibrator.vibrate(new long[]{500, 200, 500, 200, 500, 200}, -1);
    }

    /**
     * 开始进行poi搜索
     */
    protected void searchQuery(String keyword) {
        // Replaces the query field, so a result belonging to an earlier search fails the equality
        // check in the listener and is ignored; only the first page of 5 results is requested.
        showProgressDialog(keyword);
        query = new PoiSearch.Query(keyword, "", "");
        query.setPageSize(5);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(MainActivity2.this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                dissmissProgressDialog();// 隐藏对话框
                if (rCode == 0) {
                    if (result != null && result.getQuery() != null) {// 搜索poi的结果
                        // Only the first POI is used: the shared search marker moves there, the
                        // camera animates to zoom 13, and the info window opens with no bean, so
                        // it shows the position label.
                        if (result.getQuery().equals(query)) {// 是否是同一条
                            List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                            if (poiItems != null && poiItems.size() > 0) {
                                LatLonPoint latLonPoint = poiItems.get(0).getLatLonPoint();
                                LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                                searchResultMarker.setPosition(latLng);
                                nav(latLng, 13f);
                                showSearchResult(null);
                                // Lets the next finished camera move skip removal of the POI
                                // overlay once.
                                poiSearched = true;
                            } else {
                                toast(getString(R.string.no_result));
                            }
                        }
                    } else {
                        toast(getString(R.string.no_result));
                    }
                } else if (rCode == 27) {
                    toast(getString(R.string.error_network));
                } else if (rCode == 32) {
                    toast(getString(R.string.error_key));
                } else {
                    toast(getString(R.string.error_other) + rCode);
                }
            }
        });
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 搜索结果显示
     */
    private void showSearchResult(PointBean pointBean) {

        // A bean comes only from the nearest-point request; the camera recenters on the device at
        // zoom 13 only when the device is in the city being browsed, so viewing another city is
        // not interrupted.
        if (pointBean != null) {//获取定位点附近热点车，初始化的时候让地图缩放，不需要搜索后缩放
            if (locationCity.equals(App.getCity())) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                Logger.i("meimei", "移动到中心放大");
                nav(latLng, 13f);
            }
        }

        //显示搜索地址和车辆数量
        searchResultMarker.setVisible(true);
        searchResultMarker.setTitle("customInfoWindow");
        searchResultMarker.setSnippet("");
        // A null bean makes getInfoWindow show the position label, and a PointBean makes it show
        // the point name and vehicle count.
        searchResultMarker.setObject(pointBean);
        searchResultMarker.showInfoWindow();

    }

    /**
     * 清除历史记录
     */
    public void cleanHistory(View sv) {
        // Clears every key in the search-history preference file and confirms with a toast.
        SharedPreferences sp = getSharedPreferences(PreferencesName,
                Context.MODE_PRIVATE);// 缺省属性;
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();// 删除所有的键值对
        editor.apply();   //提交修改
        Toast.makeText(MainActivity2.this,App.context.getString(R.string.code_main_cancle), Toast.LENGTH_SHORT).show();
    }

    private void loadSearchHistory() {
        SharedPreferences sp = getSharedPreferences(PreferencesName,
                Context.MODE_PRIVATE);// 缺省属性
        String history = sp.getString(PreferencesKey,mContext.getString(R.string.code_main_no_search_history));
        String[] history_arr = history.split(",");
        for (String word : history_arr) {
            search_history.add(word);
        }
    }

    private void toast(String msg) {
        Toast.makeText(MainActivity2.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示历史记录
     *
     * @param mSearch_history 历史记录
     */
    private void showSearchHis(List<String> mSearch_history) {
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this, R.layout.search_history_item, mSearch_history);
        View v = View.inflate(this, R.layout.search_history_list, null);
        ListView listView = (ListView) v.findViewById(R.id.listView_his);
        listView.setAdapter(arr_adapter);
        PopupWindow pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        pop.setOutsideTouchable(true);//外部可以点击
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAsDropDown(keyword);
    }

    private void save(String key) {
        SharedPreferences sp = getSharedPreferences(PreferencesName,
                Context.MODE_PRIVATE);// 缺省属性
        if (search_history.size() < 10 && search_history.size() > 0) {//判断条目个数
            if (search_history.get(0).equals(mContext.getString(R.string.code_main_no_search_history))) {//判断是否有搜索记录
                search_history.remove(0);
            }
        } else {
            search_history.remove(0);
        }
        search_history.add(key);
        StringBuilder stringBuilder = new StringBuilder();
        for (String word : search_history) {
            stringBuilder.append(word).append(",");
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PreferencesKey, stringBuilder.toString());
        editor.apply();
    }

    /**
     * 影藏键盘
     */
    private void hideInputWindow(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    //主页聚合搜索相关结束

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Marker taps go to onMarkerClick; the compass is shown and the zoom buttons are hidden.
        aMap.setOnMarkerClickListener(this);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
        // Tapping empty map closes the search marker's info window and keeps the marker on screen.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {//地图点击事件
            @Override
            public void onMapClick(LatLng latLng) {
                searchResultMarker.hideInfoWindow();
                searchResultMarker.setVisible(true);

            }
        });
        // This activity is the map's location source: activate hands over mListener, and
        // onLocationChanged feeds every good fix into it so the location dot follows the client.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);//设定是否展示定位蓝点
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Logged-out users only get a toast. Otherwise, a window that carries a PointBean
                // opens the vehicle list for that point, and the marker is then hidden until
                // showSearchResult makes it visible again.
                if (!App.isLogin()) {
                    toast(mContext.getString(R.string.code_main_please_log_in));
                } else {//成功登陆
                    if (marker.getObject() != null) { //跳转车辆列表
                        PointBean p = (PointBean) marker.getObject();
                        // Reuses this activity's own launch Intent, retargeted to
                        // VehiclesActivity, as the intent to start.
                        Intent intent = aty.getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", p);
                        intent.setClass(aty, VehiclesActivity.class);
                        intent.putExtras(bundle);
                        aty.startActivity(intent);
                    }
                    marker.hideInfoWindow();
                    marker.setVisible(false);
                }
            }
        });

        //定位蓝点风格
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Records the zoom for onMarkerClick and, once a POI search has set poiSearched,
                // lets that flag absorb one camera event before the overlay can be removed.
                mZoom = cameraPosition.zoom;
                if (poiOverlay != null) {
                    if (!poiSearched) {
                        poiOverlay.removeFromMap();
                    } else {
                        poiSearched = false;
                    }
                }
                // During the first run or after an update, with the search info window open and
                // the device in the browsed city, the camera is pulled back to the device location
                // at zoom 13 after other moves finish.
                if ((firstRun || isUpate) && searchResultMarker.isInfoWindowShown() && locationCity.equals(App.getCity())) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    nav(latLng, 13f);
                    Logger.i("meimei", "绘制完毕，移到中心放大");
                }
            }
        });


        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
            }
        });
        // Created last, once the map listeners are in place; it has no position until a search or
        // location fix sets one.
        searchResultMarker = createMarker();
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        displayView();
        // Clearing focus keeps the search box from reopening the keyboard or dropdown when the
        // screen returns.
        keyword.clearFocus();
        mapView.onResume();
        aMap.setTrafficEnabled(App.showTraffic);
        mShakeListener.start();
        // A redirect value of 1 opens the orders screen once, and -1 marks it as handled.
        if (App.redirect == 1) {
            App.redirect = -1;
            startActivity(new Intent(this, OrdersActivity.class));
        }
        UserBean user = App.user();
        // Shows the user's photo, fetched from the server base address plus the photo path, or the
        // default icon when no user is cached.
        if (user != null) {
            ImageView imageView = (ImageView) (findViewById(R.id.btn_myself_header));
            kjb.display(imageView, String.format("%s%s", "https://rental.example", user.getPhoto()));
        } else {
            ImageView imageView = (ImageView) (findViewById(R.id.btn_myself_header));
            imageView.setImageResource(R.drawable.icon_me);
        }
        if (isFromLogin) {
            if (mShowMode == MainDialog.CHGORPONIT.POINT) {
                if (presenterPonit == null) {
                    presenterPonit = new PointPresenter(this);
                }
                presenterPonit.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
            } else {
                if (presenterCharge == null) {
                    presenterCharge = new ChargingPresenter(this);
                }
                presenterCharge.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
            }
            isFromLogin = false;
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        // Besides forwarding to the map and stopping the shake sensor, it drops the waiting state,
        // so after returning the buttons check isLogin() instead of only showing the dialog.
        super.onPause();
        mapView.onPause();
        mShakeListener.stop();
        dismissLoginWaitingDialog();
        isWaitingLogin = false;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Removing the daemon stops the periodic location checks; the client is destroyed and both
        // client and option are nulled, which stopLocation's null check allows for. The app-level
        // reference to this screen is then cleared.
        super.onDestroy();
        mapView.onDestroy();
        mShakeListener.stop();
        mHandler.removeCallbacks(locationDaemo);

        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        mApp.clearMainActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_myself://进入个人页面
                if (isLogin()) {
                    startActivity(new Intent(this, UserActivity.class));
                }
                break;
            // Requires login; charging mode opens the station list with request 6666 and any other
            // mode opens the point list with 7777, and neither code is handled in
            // onActivityResult.
            case R.id.main_list://进入充电站点列表 或者 进入租赁点列表
                if (!isLogin()) {
                    startActivity(new Intent(aty, LoginActivity.class));
                } else {
                    if (mShowMode == MainDialog.CHGORPONIT.CHG) {
                        startActivityForResult(new Intent(this, ChargingsActivity.class),6666);
                    } else if (mShowMode == MainDialog.CHGORPONIT.POINT) {
                        startActivityForResult(new Intent(this, PointsActivity.class),7777);
                    } else {
                        startActivityForResult(new Intent(this, PointsActivity.class),7777);
                    }
                }
                break;
            case R.id.image_location:  //重新定位
                // The 2000 ms interval makes the next fix recenter the map and fetch the nearest
                // point before the client switches back to 10000 ms.
                startLocation(2000);
                break;
            case R.id.iv_charge_scan_code:
                // In charging mode the scan button asks for charge status and otherwise for the
                // current order; the answer comes back to userResult tagged CHARGE or ORDER.
                if (mShowMode == MainDialog.CHGORPONIT.CHG) {
                    if (isWaitingLogin) {
                        showLoginWaitingDialog();
                        return;
                    } else if (isLogin()) {
                        //我要充电
                        showLoginWaitingDialog();
                        presenterLogin.charge();
                    }
                } else {
                    if (isWaitingLogin) {  //判断用户信息是否获取成功
                        showLoginWaitingDialog();
                        return;
                    } else if (isLogin()) {
                        showLoginWaitingDialog();
                        presenterLogin.getOrder();//我要租车
                    }
                }
                break;
            case R.id.btn_map: //租赁点充电点切换
                // Switches site type by simulating a click on the opposite station button, so the
                // mode change and reload follow the same path as those buttons.
                onClick(findViewById(mShowMode == MainDialog.CHGORPONIT.POINT ? R.id.btn_charge_station : R.id.btn_point_station));
                break;
            case R.id.btn_voice:
                dialogVoice();
                break;
            case R.id.btn_scan:
                // Request code 1 routes the scanned content to onActivityResult.
                Intent main_scan_intent = new Intent(MainActivity2.this, CaptureActivity.class);
                main_scan_intent.putExtra("message", "main_scan");
                startActivityForResult(main_scan_intent, 1);
                break;
            case R.id.btn_chg://我要充电
                polePresenter.wantEx("");
                break;
            case R.id.btn_ctrl://我要租车
                if (!isLogin()) {
                    return;
                }
                break;
            case R.id.tv_station_info://默认进入租赁点
                if (!isLogin()) {
                    startActivity(new Intent(aty, LoginActivity.class));
                } else {
                    if (mShowMode == MainDialog.CHGORPONIT.CHG) {
                        startActivityForResult(new Intent(this, ChargingsActivity.class),6666);
                    } else if (mShowMode == MainDialog.CHGORPONIT.POINT) {
                        startActivityForResult(new Intent(this, PointsActivity.class),7777);
                    } else {
                        startActivityForResult(new Intent(this, PointsActivity.class),7777);
                    }
                }
                break;

            case R.id.btn_car://底部导航栏 租车
                if (isWaitingLogin) {
                    showLoginWaitingDialog();
                    return;
                } else if (isLogin()) {
                    showLoginWaitingDialog();
                    presenterLogin.getOrder();
                }
                break;
            case R.id.btn_charge://底部导航栏 充电
                if (isWaitingLogin) {  //判断用户信息是否获取成功
                    showLoginWaitingDialog();
                    return;
                } else if (isLogin()) {
                    showLoginWaitingDialog();
                    presenterLogin.charge();
                }
                break;
            case R.id.view_btn_change_city://切换城市
                if (isLogin()) {
                    startActivity(new Intent(this, ChooseCity.class));
                }
                break;
            case R.id.view_btn_myself_information://底部导航栏 进入个人页面
                if (isLogin()) {
                    startActivity(new Intent(this, UserActivity.class));
                }
                break;
            case R.id.btn_charge_station://显示充电站
                // Sets the mode and the scan button label before the data arrives; chargeResult or
                // pointResult then confirms the mode and swaps the map icon.
                mShowMode = MainDialog.CHGORPONIT.CHG;
                tvScan.setText("扫码\n充电");
                dialogMap();
                break;
            case R.id.btn_point_station://显示租赁站
                mShowMode = MainDialog.CHGORPONIT.POINT;
                tvScan.setText("推荐\n站点");
                dialogMap();
                break;
        }
    }

    /**
     * 地图上站点类型选择 租赁点或充电桩
     */
    private void dialogMap() {
        // Shows the waiting dialog and asks the presenter for the current mode's sites;
        // pointResult or chargeResult dismisses the dialog.
        showLoginWaitingDialog();
        if (mShowMode == MainDialog.CHGORPONIT.POINT) {
            presenterPonit.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
        } else {
            presenterCharge.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
        }
    }

    /**
     * 语音对话框
     */
    private void dialogVoice() {
        // Anchors the dialog at the top right, 60 px above the voice button's top; a button whose
        // top is at y 400 gives lp.y 340.
        VoiceDialog dialog = new VoiceDialog(this);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
        int[] location = new int[2];
        btnVoice.getLocationOnScreen(location);
        lp.x = 0;
        lp.y = location[1] - 60;
        dialogWindow.setAttributes(lp);
        dialog.SetOnChooseListener(new VoiceDialog.OnChooseListener() {
            @Override
            public void OnChoose(String words) {

                // Empty or null words do nothing, logged-out users go to login, words containing a
                // car or rent-car keyword speak a prompt and open the call-vehicle screen, a
                // charge keyword starts the charging flow, and anything else speaks a "not
                // understood" reply.
                if (words != null && !words.equals("")) {
                    if (!isLogin()) {
                        startActivity(new Intent(MainActivity2.this, LoginActivity.class));
                    } else {
                        if (words.contains(getApplicationContext().getString(R.string.code_main_car))||words.contains(getApplicationContext().getString(R.string.code_main_rent_car))) {
                            TTSController.getInstance(MainActivity2.this).playText(getApplicationContext().getString(R.string.code_main_choose_car));
                            startActivity(new Intent(MainActivity2.this, CallVehicleActivity.class));
                        } else if (words.contains(getApplicationContext().getString(R.string.code_main_charge))) {
                            polePresenter.wantEx("");
                        } else {
                            TTSController.getInstance(MainActivity2.this).playText(getApplicationContext().getString(R.string.code_main_dont_understand));
                        }
                    }
                }
                Logger.i(TAG, words);
            }
        });
        dialog.show();

    }

    /**
     * 点击站点标记，获取站点详情并弹出
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Taps on the search marker are consumed so they do nothing here.
        if (marker.equals(searchResultMarker) && searchResultMarker != null) {
            return true;
        }

        // Point and station markers each trigger a details request with the converted device
        // coordinates, the site id, the cookie and a language header; a non-empty body with code 0
        // opens the matching popup.
        if (marker.getObject() != null) {

            Object object = marker.getObject();
            if (object instanceof PointBean) {
                PointBean p = (PointBean) object;
                HttpParams params = new HttpParams();
                params.put("lng", String.valueOf(App.g_lng));
                params.put("lat", String.valueOf(App.g_lat));
                params.put("pointId", p.getId());
                params.putHeaders("Cookie", App.getCookie());
                // Only Chinese and English set Accept-Language; any other App language sends no
                // such header.
                if (App.getLanguage() == ThemeUtil.Language.Chinese) {
                    params.putHeaders("Accept-Language", "zh-CN,cn");
                } else if (App.getLanguage() == ThemeUtil.Language.English) {
                    params.putHeaders("Accept-Language", "en-US,us");
                }
                App.http().post("https://rental.example/appV2/getPoint.html", params, new HttpCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(Map<String, String> headers, byte[] body) {
                        super.onSuccess(headers, body);
                        if (body.length != 0) {
                            PointResp r = Helper.getEntity(body, PointResp.class);
                            if (r != null && r.getCode() == 0) {
                                showPopWindow(r.getData().getPoint());
                            }
                        }
                    }
                });
            } else if (object instanceof StationBean) {
                StationBean station = (StationBean) object;
                HttpParams params = new HttpParams();
                params.put("lng", String.valueOf(App.g_lng));
                params.put("lat", String.valueOf(App.g_lat));
                params.put("stationId", station.getId().intValue());
                params.putHeaders("Cookie", App.getCookie());
                if (App.getLanguage() == ThemeUtil.Language.Chinese) {
                    params.putHeaders("Accept-Language", "zh-CN,cn");
                } else if (App.getLanguage() == ThemeUtil.Language.English) {
                    params.putHeaders("Accept-Language", "en-US,us");
                }
                App.http().post("https://rental.example/appV2/getStation.html", params, new HttpCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(Map<String, String> headers, byte[] body) {
                        super.onSuccess(headers, body);
                        if (body.length != 0) {
                            StationResp r = Helper.getEntity(body, StationResp.class);
                            if (r != null && r.getCode() == 0) {
                                showPopWindow(r.getData().getStation());
                            }
                        }
                    }
                });
            }
            // The camera animates to the tapped marker at the current zoom without waiting for the
            // details reply.
            nav(marker.getPosition(), mZoom);
        }

        // Returning true marks the tap as handled for the map.
        return true;
    }

    private void initPointPopWindow() {
        // Builds the rental-point popup once: tapping its body opens the vehicle list for
        // mPointBean when logged in, and its navigation button starts car guidance to mPointBean.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        View contentView = getLayoutInflater().inflate(R.layout.pop_window_point_station, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // getIntent() returns the same Intent object both times, so the intent started
                    // below is the retargeted one carrying the bean.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", mPointBean);
                    intent.setClass(MainActivity2.this, VehiclesActivity.class);
                    intent.putExtras(bundle);
                    startActivity(getIntent());
                }
            }
        });

        View nav = contentView.findViewById(R.id.btn_point_popwindow_navi);

        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide(mPointBean.getLat(), mPointBean.getLng(), true);
            }
        });
        //设置悬浮窗口长宽数据

        pointPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        //设置悬浮窗口
        pointPopupWindow.setTouchable(true);
        pointPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so outside touches dismiss the popup; it slides in with the
        // bottom-bar animation style.
        pointPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        pointPopupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
    }

    private void initStationPopWindow() {
        // Builds the charging-station popup once, in the same way as the point popup, but it opens
        // the pole list for mStationBean.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        View contentView = getLayoutInflater().inflate(R.layout.pop_window_charge_station, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", mStationBean);
                    intent.setClass(MainActivity2.this, PolesActivity.class);
                    intent.putExtras(bundle);
                    startActivity(getIntent());
                }
            }
        });

        View nav = contentView.findViewById(R.id.btn_charge_popwindow_navi);

        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide(mStationBean.getLat(), mStationBean.getLng(), true);
            }
        });
        //设置悬浮窗口长宽数据

        stationPopWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        //设置悬浮窗口
        stationPopWindow.setTouchable(true);
        stationPopWindow.setOutsideTouchable(true);
        stationPopWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        stationPopWindow.setAnimationStyle(R.style.anim_menu_bottombar);
    }


    private void showPopWindow(PointBean pointBean) {

        // Stores the bean for the popup listeners, fills name, address and formatted distance, and
        // shows the popup at the bottom of rootLayout; when that view is missing, nothing is
        // shown.
        mPointBean = pointBean;
        View contentView = pointPopupWindow.getContentView();
        setVal(contentView, R.id.tv_point_popwindow_name, pointBean.getName());
        setVal(contentView, R.id.tv_point_popwindow_address, pointBean.getAddress());
        setVal(contentView, R.id.tv_point_popwindow_distance, Helper.formatDistance(pointBean.getDistance()));
        View view = findViewById(R.id.rootLayout);
        if (view != null) {

            pointPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        }
    }

    private void showPopWindow(StationBean stationBean) {
        mStationBean = stationBean;
        View contentView = stationPopWindow.getContentView();
        // Idle over total counts, so 2 idle fast poles out of 6 display as "2/6".
        String fast = String.format("%d/%d", stationBean.getFastCountIdle(), stationBean.getFastCount());
        String slow = String.format("%d/%d", stationBean.getSlowCountIdle(), stationBean.getSlowCount());
        setVal(contentView, R.id.tv_charge_popwindow_name, stationBean.getName());
        setVal(contentView, R.id.tv_charge_popwindow_address, stationBean.getAddress());
        setVal(contentView, R.id.tv_charge_popwindow_distance, Helper.formatDistance(stationBean.getDistance()));
        setVal(contentView, R.id.charge_popwindow_tv_fast, fast);
        setVal(contentView, R.id.charge_popwindow_tv_slow, slow);

        View view = findViewById(R.id.rootLayout);
        stationPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    String formatStationType(int type) {
        String stationType = "-";
        if (type == 0) {
            stationType = mContext.getString(R.string.code_main_station);
        } else if (type == 1) {
            stationType = mContext.getString(R.string.code_main_else);
        }
        return stationType;
    }

    private void setVal(View view, int id, String val) {
        // Sets the text only when the id resolves to a TextView; a missing id or another view type
        // is silently skipped.
        View realView = view.findViewById(id);
        if (realView instanceof TextView) {
            TextView textView = (TextView) realView;
            textView.setText(val);
        }

    }

    //定位成功后回调函数
    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Nothing happens until the map has called activate, or for a null location; error code 0
        // means success.
        if (mListener != null && loc != null) {
            if (loc.getErrorCode() == 0) {
                location = loc;
                // Accuracy is kept on App for other screens; a failed fix sets it to 0.0.
                App.accuracy = new BigDecimal(loc.getAccuracy()).doubleValue();
                LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                // The fix is converted to WGS-84 for App.g_lng and g_lat, which every server
                // request here sends; server coordinates go back through Helper.convertFromGPS
                // before they become markers.
                Gps gps = PositionUtil.gcj_To_Gps84(loc.getLatitude(), loc.getLongitude());
                App.g_lng = gps.getWgLon();
                App.g_lat = gps.getWgLat();

                // A format resource filled with longitude then latitude; inside this block the
                // name hides the location field.
                String location = mContext.getString(R.string.code_main_location);
                Logger.i("AmapErr", String.format(location, App.g_lng, App.g_lat));
                mListener.onLocationChanged(loc);   //显示地图定位结果
                // An interval of 3000 ms or less marks a fix from a startLocation(2000) run; the
                // restart at 10000 below makes later fixes skip this whole block.
                if (locationOption.getInterval() <= 3000) {
                    Logger.i("定位成功", "定位在" + loc.getCity() + "");
                    locationCity = loc.getCity();
                    if (firstRun) {//首次加载APP，判断上次关闭APP的时候，城市地理位置切换
                        // With a saved city that differs from the located one, the user is asked
                        // whether to switch; otherwise points load straight away, and on a first
                        // install the located city is adopted.
                        if (!App.getCity().equals("") && isChangeCity(loc.getCity())) {
                            changeDialog.setSubmit(true, aty.getString(R.string.confirm));
                            changeDialog.setCancel(true, aty.getString(R.string.cancel));
                            changeDialog.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
                                @Override
                                public void OnChoose(boolean status) {
                                    if (status) {//更换城市
                                        App.setCity(loc.getCity());
                                    }
                                    // Confirming switches App to the located city and declining
                                    // keeps the saved one; either way rental points are requested
                                    // for App.getCity().
                                    presenterPonit.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
                                }
                            });
                            changeDialog.show(getString(R.string.last_operation_city) + App.getCity() + getString(R.string.current_position_city) + loc.getCity() + getString(R.string.change_success));
                        } else {
                            if (App.getCity().equals("")) {//首次第一次安装APP
                                App.setCity(loc.getCity());
                            }
                            presenterPonit.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
                        }
                    }

                    // Only an exact 2000 ms interval animates to the fix at zoom 13, moves the
                    // search marker there and asks the server for the nearest point, which
                    // showSearchResult then pins with its vehicle count.
                    if (locationOption.getInterval() == 2000) {

                        Logger.i("first", "run ");
                        nav(latLng, 13f);  //移动并放大，以初始APP返回经纬度为中心放大
                        if (searchResultMarker == null) {
                            searchResultMarker = createMarker();
                        }
                        searchResultMarker.setPosition(latLng);
                        //获取定位点附近热点车  地图移动到该点放大
                        HttpParams params = new HttpParams();
                        params.putHeaders("Cookie", App.getCookie());
                        params.put("lng", String.valueOf(gps.getWgLon()));
                        params.put("lat", String.valueOf(gps.getWgLat()));
                        if (App.getLanguage() == ThemeUtil.Language.Chinese) {
                            params.putHeaders("Accept-Language", "zh-CN,cn");
                        } else if (App.getLanguage() == ThemeUtil.Language.English) {
                            params.putHeaders("Accept-Language", "en-US,us");
                        }
                        App.http().post("https://rental.example/appV2/pointByPos.html", params, new HttpCallBack() {
                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                super.onFailure(errorNo, strMsg);
                                toast(mContext.getString(R.string.code_main_get_exception));
                            }

                            @Override
                            public void onSuccess(Map<String, String> headers, byte[] body) {
                                super.onSuccess(headers, body);
                                if (body.length != 0) {
                                    PointResp r = Helper.getEntity(body, PointResp.class);
                                    if (r != null && r.getCode() == 0) {
                                        PointBean pointBean = r.getData().getPoint();
                                        showSearchResult(pointBean);
                                    }
                                }
                            }
                        });
                    }

                    // Example: the relocate button starts at 2000, the first fix recenters and
                    // fetches the nearest point, then this restart at 10000 means later fixes only
                    // update the dot and the coordinates.
                    startLocation(10000);  //改为10秒间隔继续定位
                }
            } else {
                // On failure the map listener is not fed; a default city is stored only when none
                // is saved, and the logged value is the city as it was before that default.
                Logger.i("AmapErr", "定位失败," + loc.getErrorCode() + ": " + loc.getErrorInfo());
                String city = App.getCity();
                if (city.equals("")) {
                    App.setCity("北京市");
                }
                Logger.i("本地城市", city);
                App.accuracy = 0.0;
            }
        }
    }

    /**
     * Stops a running client, applies the new interval and starts again; the reused option keeps
     * the latest interval, which onLocationChanged reads back, and any exception is printed and
     * swallowed.
     */
    private void startLocation(int interval) {
        try {
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
            }
            locationOption.setInterval(interval);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //停止定位
    private void stopLocation() {
        try {
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stopLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Only stores the map's listener; updates are started by the daemon through startLocation,
        // not here.
        mListener = listener;
    }

    /*
     * 停止定位
     */
    @Override
    public void deactivate() {
        stopLocation();
    }

    /**
     * In the foreground, a stopped client is restarted at 2000 ms, so returning to the app
     * recenters within about 5 s; in the background, updates stop unless the current screen is car
     * control, the charging list or the point list.
     */
    private void checkIfNeedLocation() {
        try {
            List<String> needLocation = new ArrayList<String>();
            needLocation.add(CtrlCarActivity.class.getSimpleName());
            needLocation.add(ChargingsActivity.class.getSimpleName());
            needLocation.add(PointsActivity.class.getSimpleName());
            if (!App.appPause && !locationClient.isStarted()) {
                Logger.i(TAG, "on location damo begin start");
                startLocation(2000);
            } else if (App.appPause && !needLocation.contains(App.currentActivityName)) {
                stopLocation();
                Logger.i(TAG, "on location damo stop");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    //显示租点 或 充电点

    private void pointMarkerVisible(boolean visible) {
        // Toggles every cached point marker; stationMarkerVisible does the same for stations.
        MarkerEx markerEx;
        for (int i = 0; i < pointCache.size(); i++) {
            markerEx = pointCache.valueAt(i);
            markerEx.getMarker().setVisible(visible);
        }
    }

    private void stationMarkerVisible(boolean visible) {
        MarkerEx markerEx;
        for (int i = 0; i < stationCache.size(); i++) {
            markerEx = stationCache.valueAt(i);
            markerEx.getMarker().setVisible(visible);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  //二维码扫描
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the scanner request code 1 with result code 0 and non-null data; web links
        // open in WebViewActivity, with a coupon title when the link contains coupon.html, and any
        // other non-empty text goes to the pole presenter.
        if (data != null && requestCode == 1 && resultCode == 0) {
            // 获取Content
            String display = data.getStringExtra("DisplayContents");
            Logger.i(TAG, display);
            if (display.startsWith("http://")
                    || display.startsWith("https://")) {
                Intent it = new Intent(this, WebViewActivity.class);
                String url = display;
                String title = aty.getString(R.string.scan_result);
                if (url.contains("coupon.html")) {
                    title = mContext.getString(R.string.code_main_card_coupons);
                }
                it.putExtra("title", title);
                it.putExtra("url", url);
                startActivity(it);
            } else if (!display.isEmpty()) {
                polePresenter.want(display);
            }
        }
    }

    /**
     * Charging mode shows stations only, point mode points only, ALL shows both and NONE hides
     * both.
     */
    private void markerShowOrNot(MainDialog.CHGORPONIT showMode) {
        if (showMode == MainDialog.CHGORPONIT.CHG) {//充电站
            pointMarkerVisible(false);
            stationMarkerVisible(true);
        } else if (showMode == MainDialog.CHGORPONIT.POINT) {//租赁站
            pointMarkerVisible(true);
            stationMarkerVisible(false);
        } else if (showMode == MainDialog.CHGORPONIT.ALL) {
            pointMarkerVisible(true);
            stationMarkerVisible(true);
        } else if (showMode == MainDialog.CHGORPONIT.NONE) {
            pointMarkerVisible(false);
            stationMarkerVisible(false);
        }
    }
    private List<StationBean> chargeList;
    @Override
    public void chargeResult(Object object) {
        dismissLoginWaitingDialog();
        chargeBuilder = new LatLngBounds.Builder();
        try {
            mShowMode = MainDialog.CHGORPONIT.CHG;
            btnMap.setImageResource(R.drawable.ico_rent);
            if (object instanceof ArrayList) {//增量更新数据
                chargeList = (List<StationBean>) object;
                MarkerEx markerEx;
                markerShowOrNot(mShowMode);
                for (StationBean bean : chargeList) {
                    // A zero latitude or longitude skips the entry, so a site that already had a
                    // marker loses it in the sweep below.
                    if (bean.getLat() == 0 || bean.getLng() == 0) {
                        continue;
                    }
                    LatLng latLng = Helper.convertFromGPS(bean.getLat(), bean.getLng());
                    if (stationCache.get(bean.getId()) != null) {//数据更新
                        markerEx = stationCache.get(bean.getId());
                        markerEx.getMarker().setPosition(latLng);
                        bean.setEntityState(2);
                        markerEx.getMarker().setObject(bean);
                        continue;
                    }
                    bean.setEntityState(1);
                    //新获取数据添加marker到地图上
                    if (bean.getCategory() == TYPE_1.intValue()) {
                        markerEx = addMarkersToMap(latLng, bean, R.drawable.icharge_ico);
                        stationCache.put(bean.getId(), markerEx);
                    }
                    if (bean.getCategory() == TYPE_2.intValue()) {
                        markerEx = addMarkersToMap(latLng, bean, R.drawable.icharge_ico_2);
                        stationCache.put(bean.getId(), markerEx);
                    }
                }
                // 移除本次未返回的站点，其余站点纳入地图显示范围
                for (int i = 0; i < stationCache.size(); i++) {
                    markerEx = stationCache.valueAt(i);
                    StationBean bean = (StationBean) markerEx.getMarker().getObject();
                    if (bean.getEntityState() == 0) {
                        markerEx.getMarker().remove();
                        // removeAt shifts the later entries down, so i is stepped back to examine
                        // the entry that moved into this slot.
                        stationCache.removeAt(i);
                        i--;
                    } else {
                        // Surviving stations are reset to 0, so the next response must list them
                        // again to keep them, and they are added to the bounds drawMap uses.
                        bean.setEntityState(0);
                        LatLng latLng = new LatLng(bean.getLat(), bean.getLng());
                        chargeBuilder.include(latLng);
                    }
                }
                drawMap();
                if (chargeList.size() == 0) {
                    Toast.makeText(this, getString(R.string.station_list_null_hint), Toast.LENGTH_SHORT).show();
                }
                // The count is the response size, including entries skipped for zero coordinates.
                tvStationInfo.setText("共找到" + chargeList.size() + "个充电站");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDistrictSearched(DistrictResult districtResult) {
        // On success, the camera centres on the first district returned, keeping the current zoom;
        // this answers drawMap's search when no sites were found.
        if (districtResult.getAMapException().getErrorCode() == 0) {
            //获取该区域的行政区域对象
            DistrictItem districtItem = districtResult.getDistrict().get(0);
            LatLng centerStation = new LatLng(districtItem.getCenter().getLatitude(), districtItem.getCenter().getLongitude());//根据中心点坐标设置地图中心点
            Logger.i("meimei","onDistrictSearchSuccess");
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(centerStation));
        }
    }

    List<PointBean> pointList;
    @Override
    public void pointResult(Object object) {
        dismissLoginWaitingDialog();
        pointBuilder = new LatLngBounds.Builder();
        try {
            mShowMode = MainDialog.CHGORPONIT.POINT;
            btnMap.setImageResource(R.drawable.ico_station);
            if (object instanceof ArrayList) { //增量更新point数据
                pointList = (List<PointBean>) object;
                MarkerEx markerEx;
                for (PointBean bean : pointList) {
                    if (bean.getLat() == 0 || bean.getLng() == 0) {
                        continue;
                    }
                    LatLng latLng = Helper.convertFromGPS(bean.getLat(), bean.getLng());
                    if (pointCache.get(bean.getId()) != null) {//POINT数据更新
                        markerEx = pointCache.get(bean.getId());
                        markerEx.getMarker().setPosition(latLng);
                        bean.setEntityState(2);
                        markerEx.getMarker().setObject(bean);
                        continue;
                    }
                    //新获取数据添加marker到地图上
                    bean.setEntityState(1);
                    if (bean.getCategory() == TYPE_1.intValue()) {
                        markerEx = addMarkersToMap(latLng, bean, R.drawable.point_ico);
                        pointCache.put(bean.getId(), markerEx);
                    }
                    if (bean.getCategory() == TYPE_2.intValue()) {
                        markerEx = addMarkersToMap(latLng, bean, R.drawable.point_ico_2);
                        pointCache.put(bean.getId(), markerEx);
                    }
                }
                // 移除本次未返回的站点，其余站点纳入地图显示范围
                for (int i = 0; i < pointCache.size(); i++) {
                    markerEx = pointCache.valueAt(i);
                    PointBean bean = (PointBean) markerEx.getMarker().getObject();
                    if (bean.getEntityState() == 0) {
                        markerEx.getMarker().remove();
                        pointCache.removeAt(i);
                        i--;
                    } else {
                        bean.setEntityState(0);
                        LatLng latLng = new LatLng(bean.getLat(), bean.getLng());
                        pointBuilder.include(latLng);
                    }
                }
                markerShowOrNot(mShowMode);
                drawMap();
                if (pointList.size() == 0) {
                    Toast.makeText(this, getString(R.string.station_list_null_hint), Toast.LENGTH_SHORT).show();
                }
                tvStationInfo.setText("共找到" + pointList.size() + "个租赁站");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Decodes the icon resource on every call, centres the icon on the coordinate, attaches the
     * bean as the marker's object and wraps options and marker in a MarkerEx for the caches.
     */
    private MarkerEx addMarkersToMap(LatLng latLng, Object object, int id) {
        MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f).position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), id)));
        Marker marker = aMap.addMarker(markerOption);
        if (object != null) {
            marker.setObject(object);
        }
        return new MarkerEx(markerOption, marker);
    }

    /**
     * The shared search-result marker starts with no position or icon; search and location fixes
     * move it later.
     */
    private Marker createMarker() {
        MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f);
        Marker marker = aMap.addMarker(markerOption);
        return marker;
    }

    /**
     * 用户数据返回
     */
    @Override
    public void userResult(Object object) {
        OrderBean order = App.getOrder();
        dismissLoginWaitingDialog();
        Logger.i(TAG, "获取用户信息成功");
        UserBean bean = App.user();
        if (bean != null) {
            ImageView imageView = (ImageView) (findViewById(R.id.btn_myself_header));
            kjb.display(imageView, String.format("%s%s", "https://rental.example", bean.getPhoto()));
        }
        if (object == UserPresenter.USER.ORDER) {//我要租车  向服务器发送指令获取订单信息
            if (order == null) {
                startActivity(new Intent(this, CallVehicleActivity.class));
            } else if (order.getState() > 1) {
                if (order.getIsPay() == 0) {//当订单未没有支付的时候跳转到支付页面
                    Intent intent = aty.getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", order);
                    intent.setClass(aty, OrderActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {//重新执行呼叫车辆指令
                    startActivity(new Intent(this, CallVehicleActivity.class));
                }
            } else if (order.getRentType() != 1) {
                Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.code_main_current_order_info), Toast.LENGTH_LONG).show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", order);
                Intent intent = new Intent(this, CtrlCarActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (object == UserPresenter.USER.CHARGE) {
            if (order != null && order.getState() > 1) {
                if (order.getIsPay() == 0) {//当订单未没有支付的时候跳转到支付页面
                    Intent intent = aty.getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", order);
                    intent.setClass(aty, OrderActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    polePresenter.wantEx("");
                }
            } else {
                polePresenter.wantEx("");
            }
        } else if (object instanceof UserBean) {
            isWaitingLogin = false;
            if (order != null && (order.getState() == 0 || order.getState() == 1)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", order);
                Intent intent = new Intent(this, CtrlCarActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void adsResult(Object obj) {
        if (obj instanceof List) {
            mViewAds.setVisibility(View.VISIBLE);
            List<AdsBean> list = (List<AdsBean>) obj;
            if (obj != null && list.size() > 0) {
                adsBean = list.get(0);
                mViewAds.setVisibility(View.VISIBLE);
                String   url = String.format("%s/%s", "https://rental.example", adsBean.getPicUrl());
                kjb.displayWithErrorBitmap(mIvAds, url, R.drawable.ads);
            }
        }
    }

    /**
     * 以动画移动地图到指定位置并缩放
     */
    private void nav(LatLng p, float zoom) {
        // Animated camera move to the given point and zoom.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(p, zoom);
        aMap.animateCamera(update);
    }

    @Override
    public void logout(Object obj) {
        isWaitingLogin = false;
    }

    @Override
    public void failure(Object tag, Object result) {
        // Every failure closes the search progress dialog; only the G tag, used by the login
        // fetch, also ends the waiting state and closes the waiting dialog.
        dissmissProgressDialog();
        if (tag == UserPresenter.USER.L) {

        } else if (tag == PolePresenter.POLE.WANT) {

        } else if (tag == UserPresenter.USER.G) {
            isWaitingLogin = false;
            dismissLoginWaitingDialog();
        }
    }

    @Override
    public void wait(Object object) {
        isWaitingLogin = false;
        ViewInject.toast(aty.getString(R.string.request_agian));
    }

    @Override
    public void iWantChargeResult(Object object) {
        // A non-zero code opens the scanner with request code 1, whose result comes back to
        // onActivityResult; code 0 opens pole control with the returned pole.
        PoleResp rs = (PoleResp) object;
        if (rs.getCode() != 0) {//执行二维码扫描
            Intent main_scan_intent = new Intent(aty, CaptureActivity.class);
            main_scan_intent.putExtra("message", "main_scan");
            startActivityForResult(main_scan_intent, 1);
        } else {
            Intent it = new Intent(this, CtrlPoleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", rs.getData().getPole());
            it.putExtras(bundle);
            startActivity(it);
        }
    }

    @Override
    public void poleResult(Object object) {
    }

    @Override
    public void ctrl(Object object) {
    }

    @Override
    public void setRootView() {
        // Sets the layout, then sets the JVM-wide sun.net.http.retryPost property to false and
        // prints its earlier value.
        setContentView(R.layout.act_main);
        String retryPost = System.getProperty("sun.net.http.retryPost");
        System.setProperty("sun.net.http.retryPost", "false");
        System.getProperty("sun.net.http.retryPost");
        System.out.print(retryPost);
    }


    /**
     * 等待框
     */
    private void showLoginWaitingDialog() {
        // Created once and cancelable by the user; show is skipped while it is already on screen,
        // so repeated taps do not stack dialogs.
        if (mLoginWaitingDialog == null) {
            mLoginWaitingDialog = new WaitingDialog(aty);
            mLoginWaitingDialog.set(true);
            mLoginWaitingDialog.setCancelable(true);
        }
        if (!mLoginWaitingDialog.isShowing()) {
            mLoginWaitingDialog.show();
        }
    }


    private void dismissLoginWaitingDialog() {
        if (mLoginWaitingDialog != null) {
            mLoginWaitingDialog.dismiss();
        }
    }

    /**
     * True whenever the located city differs from the saved one; an empty saved city counts as
     * different, which is why onLocationChanged checks for that case first.
     */
    public boolean isChangeCity(String locationCity) {
        boolean isChange = false;
        String saveCity = App.getCity();
        if (!locationCity.equals(saveCity)) {
            isChange = true;
        }
        return isChange;
    }

    public void drawMap() {
        // Frames the current mode's markers: one marker centres the camera on it, more than one
        // fits the builder's bounds with 13 px padding, and none starts a district search for
        // App's city that onDistrictSearched answers.
        if (mShowMode == MainDialog.CHGORPONIT.POINT) {
            if (pointCache.size() == 1) {
                MarkerEx markerEx = pointCache.valueAt(0);
                PointBean pointBean = (PointBean) markerEx.getMarker().getObject();
                LatLng centerStation = new LatLng(pointBean.getLat(), pointBean.getLng());//根据中心点坐标设置地图中心点
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(centerStation));
                Logger.i("meimei", "应该切换到这里");
            }
            if (pointCache.size() > 1) {
                LatLngBounds bounds = pointBuilder.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 13));
                Logger.i("meimei", "自动缩放");
            }
            if (pointCache.size() == 0) {//在该城市中没有获取到数据
                DistrictSearch districtSearch = new DistrictSearch(this);
                DistrictSearchQuery districtSearchQuery = new DistrictSearchQuery();
                String cityName = App.getCity();
                districtSearchQuery.setKeywords(cityName);//传入关键字
                districtSearchQuery.setKeywordsLevel(DistrictSearchQuery.KEYWORDS_CITY);//设置查询的行政区级别为城市
                districtSearchQuery.setShowBoundary(true);//是否返回边界值
                districtSearch.setQuery(districtSearchQuery);//设置查询条件
                districtSearch.setOnDistrictSearchListener(this);
                districtSearch.searchDistrictAsyn();//发起异步查询
                Logger.i("meimei", cityName + " ");
                Logger.i("meimei", "没有数据，随便切换到某地点");
            }
        } else {
            if (stationCache.size() == 1) {
                MarkerEx markerEx = stationCache.valueAt(0);
                StationBean stationBean = (StationBean) markerEx.getMarker().getObject();
                LatLng centerStation = new LatLng(stationBean.getLat(), stationBean.getLng());//根据中心点坐标设置地图中心点
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(centerStation));
                // A single station is also zoomed to 10, while a single point keeps the current
                // zoom.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(10f));
            }
            if (stationCache.size() > 1) {
                LatLngBounds bounds = chargeBuilder.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 13));
            }
            if (stationCache.size() == 0) {//在该城市中没有获取到数据
                DistrictSearch districtSearch = new DistrictSearch(this);
                DistrictSearchQuery districtSearchQuery = new DistrictSearchQuery();
                String cityName = App.getCity();
                districtSearchQuery.setKeywords(cityName);//传入关键字
                districtSearchQuery.setKeywordsLevel(DistrictSearchQuery.KEYWORDS_CITY);//设置查询的行政区级别为城市
                districtSearchQuery.setShowBoundary(true);//是否返回边界值
                districtSearch.setQuery(districtSearchQuery);//设置查询条件
                districtSearch.setOnDistrictSearchListener(this);
                districtSearch.searchDistrictAsyn();//发起异步查询
            }
        }
        // During the first run, once a fix exists, also asks for the point nearest the device; a
        // successful reply pins it with showSearchResult and is the only place firstRun becomes
        // false.
        if (firstRun && location != null) {
            Logger.i("second", "网络请求发送");
            Gps gps = PositionUtil.gcj_To_Gps84(location.getLatitude(), location.getLongitude());
            HttpParams params = new HttpParams();
            params.putHeaders("Cookie", App.getCookie());
            params.put("lng", String.valueOf(gps.getWgLon()));
            params.put("lat", String.valueOf(gps.getWgLat()));
            if (App.getLanguage() == ThemeUtil.Language.Chinese) {
                params.putHeaders("Accept-Language", "zh-CN,cn");
            } else if (App.getLanguage() == ThemeUtil.Language.English) {
                params.putHeaders("Accept-Language", "en-US,us");
            }
            App.http().post("https://rental.example/appV2/pointByPos.html", params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    toast(mContext.getString(R.string.code_main_get_exception));
                }

                @Override
                public void onSuccess(Map<String, String> headers, byte[] body) {
                    super.onSuccess(headers, body);
                    if (body.length != 0) {
                        PointResp r = Helper.getEntity(body, PointResp.class);
                        if (r != null && r.getCode() == 0) {
                            PointBean pointBean = r.getData().getPoint();
                            showSearchResult(pointBean);
                            firstRun=false;
                        }
                    }
                }
            });
        }
    }
}
