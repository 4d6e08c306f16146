/*
 * Drives the app's home map screen: it shows rental points or charging stations as AMap markers,
 * tracks the device location, and routes taps, voice commands, shakes and QR scans into the
 * rental, charging, order and login screens. onCreate finds the views and calls init, which wires
 * listeners, sets up the map, starts login or user loading and posts a five-second location
 * daemon. Location fixes fill the shared App coordinates and city. Presenters then return station
 * lists through pointResult or chargeResult, which reconcile the marker caches and call drawMap to
 * frame the camera. mShowMode, the two SparseArray caches, firstRun and the location interval are
 * state that these callbacks share and read.
 */
package com.evtatra.demo4rent.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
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
import com.evtatra.demo4rent.widget.IconTextView;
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

/**
 * Implements the presenter view callbacks (user, pole, charge, point, ads) so presenters report
 * results back here, and AMap's LocationSource so the map's own location layer is fed by this
 * activity's location client.
 */
public class MainActivity extends MainLookActivity implements View.OnClickListener,
		AMap.OnMarkerClickListener, AMapLocationListener, UserIview,
		PoleIview, ChargeIview, PointIview, LocationSource,AdsIview ,
		DistrictSearch.OnDistrictSearchListener, AMap.InfoWindowAdapter,HighLight.OnClickCallback{

	/**
	 * Set in onCreate from the launch intent extra guideInfoShow; when true, highLightGuideInfo
	 * starts the step-by-step highlight guide.
	 */
	public static boolean showGuideInfo = false;
	private static final String TAG = MainActivity.class.getSimpleName();

	private HighLight mHighLight;
	/**
	 * Step counter for the highlight guide: step 0 is shown by highLightGuideInfo and onClick
	 * advances through steps 1 to 4. Because it is static it keeps its value across instances of
	 * this activity in the same process, so a recreated activity does not restart the guide at
	 * step 0.
	 */
	public static Integer index = 0;
	/**
	 * Chooses the active marker set: POINT for rental points, CHG for charging stations. It
	 * decides which presenter is asked for data, which cache drawMap frames and what the scan and
	 * list buttons do.
	 */
	private MainDialog.CHGORPONIT mShowMode = MainDialog.CHGORPONIT.POINT;
	/**
	 * Rebuilt on every chargeResult and filled only with stations kept in stationCache; drawMap
	 * builds bounds from it only when more than one station is cached.
	 */
	private LatLngBounds.Builder chargeBuilder;
	LatLngBounds.Builder pointBuilder;
	private UiSettings mUiSettings;// 定义一个UiSettings对象
	@BindView(id = R.id.location_city_name, click = false )
	private TextView tvLocationCityName;
	private ImageView btnMap;
	private ImageView btnVoice;
	private MapView mapView;
	private AMap aMap;
	private Context mContext;
	private View btnCar;
	private View btnCharge;
	private View btnMyself;
	
	private IconTextView btn_search;
	private IconTextView tvSearch2;
	
	private LinearLayout list;
	private LinearLayout search;
	private View topView;
	private ImageView myLocation;
	PointPresenter presenterPonit;
	ChargingPresenter presenterCharge;
	UserPresenter presenterLogin;
	private PolePresenter polePresenter;
	private KJBitmap kjb;
    private  PdxqtDialog changeDialog;
	/**
	 * True from onCreate until the first successful location fix; while true, that fix runs the
	 * saved-city versus located-city check and the camera-settle recentering in setUpMap.
	 */
	boolean firstRun;
	private ImageView markerGuide;
	@BindView(id = R.id.search_keyword, click = true)
	private AutoCompleteTextView keyword;
	@BindView(id = R.id.btn_charge_station, click = true)
	private View btnChargeStation;
	
	@BindView(id = R.id.id_layout_car_charge, click = true)
	private View stationView;

	@BindView(id = R.id.btn_point_station, click = true)
	private View btnPointStation;

	@BindView(id = R.id.view_btn_change_city, click = true)
	private View btnCity;
	
	@BindView(id = R.id.view_btn_myself_information, click = true)
	private View btnUser;

	@BindView(id = R.id.charge_station_tv, click = false)
	private TextView tvChargeStation;

	@BindView(id = R.id.charge_station_iv, click = false)
	private ImageView ivChargeStation;
	
	@BindView(id = R.id.tv_station_info, click = false)
	private TextView tvStationInfo;

	@BindView(id = R.id.point_station_tv, click = false)
	private TextView tvPointStation;

	@BindView(id = R.id.point_station_iv, click = false)
	private ImageView ivPointStation;

	@BindView(id = R.id.iv_charge_scan_code, click = true)
	private  TextView tvScan;

	@BindView(id = R.id.charge_station_line, click = false)
	private  View lineChargeStation;

	@BindView(id = R.id.point_station_line, click = false)
	private  View linePointStation;

	private TextView current_station;
	private TextView current_distance_number;
	private View number_view;

	private ProgressDialog progDialog = null;


	private WaitingDialog mLoginWaitingDialog;
	/**
	 * True while a login or user load is pending. The car, charge and scan buttons then only show
	 * the waiting dialog instead of starting a new request. userResult for a UserBean, failure for
	 * USER.G, logout, wait and onPause clear it.
	 */
	private boolean isWaitingLogin = false;
	/**
	 * Category values compared with each item's category in pointResult and chargeResult; an item
	 * matching neither gets no marker.
	 */
	public static Integer TYPE_1 = 0;
	public static Integer TYPE_2 = 1;
	/**
	 * When set, the next onResume reloads the list for the current mode and resets the flag.
	 */
	public static boolean isFromLogin=false;
	public static boolean isUpate=false;
	ShakeListener mShakeListener = null;
	Vibrator mVibrator; //震动
	private App mApp;
	private ImageView mIvAds;
	private ImageView mBtnCloseAds;
	private View mViewAds;
	private AdsBean adsBean;
	List<String> search_history = new ArrayList<>();

	/**
	 * Search history lives in its own preferences file under one key, as a single comma-joined
	 * string.
	 */
	final String PreferencesName = "search_history_item";
	final String PreferencesKey = "history";

	private View navi_walk;
	private View navi_car;
	/**
	 * Last camera zoom, updated in onCameraChangeFinish and starting at 11; onMarkerClick reuses
	 * it so tapping a marker recenters without changing the zoom.
	 */
	float mZoom = 11;
	boolean mAppPause = false;
	private Handler mHandler = new Handler();
	/**
	 * Location daemon: runs checkIfNeedLocation, then re-posts itself on the main handler every
	 * 5000 ms. init posts it once and onDestroy removes it.
	 */
	Runnable locationDaemo = new Runnable(){
		@Override
		public void run() {
			try {
				Logger.i(TAG, "on location daemo");
				checkIfNeedLocation();
				mHandler.postDelayed(locationDaemo, 5000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * City of the last fix taken while the interval was at most 3000 ms; null until then. It is
	 * compared with App.getCity to decide whether to recenter or redraw.
	 */
	private String locationCity;
	/**
	 * Current POI query. The search callback compares each result's query against it so responses
	 * to older searches are dropped, and the search info window shows its query string.
	 */
	PoiSearch.Query query;
	boolean poiSearched;
	private List<StationBean> chargeList;
	List<PointBean> pointList;

	/**
	 * Marker caches keyed by item id, one MarkerEx per marker on the map. pointResult and
	 * chargeResult reconcile them so existing markers are moved and reused instead of being
	 * recreated.
	 */
	private SparseArray<MarkerEx> pointCache = new SparseArray<MarkerEx>();
	private SparseArray<MarkerEx> stationCache = new SparseArray<MarkerEx>();

	private void displayView(){
	}

	/**
	 * Copies four flags from the logui_user preferences into App statics, defaulting to traffic
	 * off and vibration, voice and control mode on; onResume applies showTraffic to the map.
	 */
	private void loadSettings(){
		App.showTraffic = PreferenceHelper.readBoolean(this,
				"logui_user", "traffic", false);
		App.vibrateable = PreferenceHelper.readBoolean(this,
				"logui_user", "vibrateable", true);
		App.voiceable = PreferenceHelper.readBoolean(this,
				"logui_user", "voiceable", true);
		App.controlMode = PreferenceHelper.readBoolean(this,
				"logui_user", "control_mode", true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (App)getApplicationContext();
		mContext = mApp.context;
		mApp.setMainActivity(this);
		topView = findViewById(R.id.top_view);
		mapView = (MapView) findViewById(R.id.main_map);
		// The MapView has to receive onCreate with the saved state before init calls getMap on it.
		mapView.onCreate(savedInstanceState);
		// Presenters are created before init because init's loadUserInfo immediately calls
		// presenterLogin.
		presenterPonit = new PointPresenter(this);
		presenterCharge = new ChargingPresenter(this);
		presenterLogin = new UserPresenter(this);
		polePresenter = new PolePresenter(this);

		kjb = new KJBitmap();
		showGuideInfo = getIntent().getBooleanExtra("guideInfoShow",false);
		loadSettings();
		// Reads the speech engine's app id from the manifest meta-data IFLYTEK_APPKEY and
		// initialises SpeechUtility with it; a missing package is only logged.
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			String appid = appInfo.metaData.getString("IFLYTEK_APPKEY");
			SpeechUtility.createUtility(MainActivity.this, "appid=" + appid);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		View view = this.findViewById(R.id.header);
		btn_search = (IconTextView) view.findViewById(R.id.search_btn_search);
		btn_search.setTypeface(App.iconfont);
		tvSearch2 = (IconTextView) view.findViewById(R.id.search_btn_search_2);
		tvSearch2.setTypeface(App.iconfont);
		tvSearch2.setVisibility(View.GONE);
		btnCar = findViewById(R.id.btn_car);
		btnCharge = findViewById(R.id.btn_charge);
		list = (LinearLayout) findViewById(R.id.main_list);
		search = (LinearLayout) findViewById(R.id.main_search);
		btnMyself = findViewById(R.id.btn_myself);
		myLocation = (ImageView) findViewById(R.id.image_location);
		markerGuide = (ImageView) findViewById(R.id.id_marker_guide);
		// init runs before firstRun is set, which holds because the daemon posted in init runs
		// only after onCreate returns, so no fix can arrive earlier.
		init();
		highLightGuideInfo();
		firstRun = true;

		UMShareUtil.create(getApplicationContext());
		new UpdatePackage(aty,0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// ChooseCity comes back through here with isChange true, which reloads the list for the
		// current mode in the chosen city. The search bubble is hidden first so a stale
		// nearest-station window does not stay open.
		super.onNewIntent(intent);
		boolean isChange = intent.getBooleanExtra("isChange",false);
		Logger.i("isChange", "isChange = " + isChange);
		if(isChange){
			//从切换城市返回重新获取数据
			if(mShowMode == MainDialog.CHGORPONIT.POINT){
				if(searchResultMarker.isInfoWindowShown()){
					searchResultMarker.hideInfoWindow();
				}
				presenterPonit.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
			}else{
				if(searchResultMarker.isInfoWindowShown()){
					searchResultMarker.hideInfoWindow();
				}
				presenterCharge.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
			}
			showLoginWaitingDialog();
		}else if (locationCity != null && locationCity.length() != 0 && !locationCity.equals(App.getCity())) {
			drawMap();
		}

		// The city label is refreshed on every new intent, whichever branch ran.
		tvLocationCityName.setText(App.getCity());
	}

	private void highLightGuideInfo(){
		// Guide step 0 highlights the avatar button with a tip placed at its left edge and just
		// below it. Later steps are driven by the onClick callback registered here.
		if(showGuideInfo) {
			mHighLight = new HighLight(this);
			if(index==0) {
				mHighLight.addHighLight(R.id.btn_myself, R.layout.guide_up_left,
						new HighLight.OnPosCallback() {
							@Override
							public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
								marginInfo.leftMargin = rectF.left;
								marginInfo.topMargin = rectF.bottom;
							}
						});
				index++;
				mHighLight.show();
				Logger.i("meimei","mHighLightshow()");
			}
			mHighLight.setClickCallback(this);
		}
	}

	@Override
	public void onClick() {
		switch (index){
			case 1:
				mHighLight.remove();
				mHighLight = new HighLight(this);
				mHighLight.addHighLight(R.id.main_list, R.layout.guide_up_right,
						new HighLight.OnPosCallback() {
							@Override
							public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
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
							public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
								// Places the tip's left margin at the button's horizontal centre
								// (right minus half the width) and lifts it above the button by
								// its height plus the bottom margin.
								marginInfo.leftMargin = rectF.right - rectF.width()/2;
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
							public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
								// Mirrors step 2 from the right: the right margin is half the
								// button width plus its right margin, so the tip lines up with the
								// charge button's centre.
								marginInfo.rightMargin = rectF.width()/2 + rightMargin;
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
				// The marker guide image is made visible first so the highlight has an on-screen
				// rectangle to anchor to.
				markerGuide.setVisibility(View.VISIBLE);
				mHighLight.addHighLight(R.id.id_marker_guide, R.layout.guide_marker_info,
						new HighLight.OnPosCallback() {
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
			default:
				if(markerGuide.getVisibility() == View.VISIBLE)
					markerGuide.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Order matters here: the listeners are set, then the map is fetched (aMap must exist before
	 * initSearchInfoWindow and the marker created in setUpMap), the cookie is restored before
	 * loadUserInfo sends requests, and the location client exists before the daemon is posted.
	 */
	private void init() {


		if (changeDialog == null) {
			changeDialog = new PdxqtDialog(aty);
		}
		tvScan = (TextView) findViewById(R.id.iv_charge_scan_code);
		mIvAds = (ImageView) findViewById(R.id.iv_ads);
		mBtnCloseAds = (ImageView) findViewById(R.id.btn_close_ads);
		mViewAds = findViewById(R.id.view_ads);

		mBtnCloseAds.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the ad hides the banner and records in App that ads should not be shown.
				mViewAds.setVisibility(View.GONE);
				mApp.setIsShowAds(false);
			}

		});

		mIvAds.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewAds.setVisibility(View.GONE);
				mApp.setIsShowAds(false);
				// A tap on the ad always hides the banner, but AdsActivity opens only when the ad
				// has a non-empty link.
				if(adsBean != null
						&& adsBean.getHref() != null
						&& !adsBean.getHref().equals("")){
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


		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// On the keyboard's search action, an empty keyword only shows a toast; returning
				// false leaves the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideInputWindow(v);
					String searchKeyword = keyword.getText().toString();
					if ("".equals(searchKeyword)) {
						toast(getString(R.string.code_main_keyword));
					} else {
						searchQuery(searchKeyword);
					}
				}
				return false;
			}
		});

		keyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// Every text change swaps in the second search button and asks AMap for input tips
				// on the trimmed text. Only rCode 0 replaces the dropdown adapter with the tip
				// names; other codes leave the previous suggestions.
				String keywords = text.toString().trim();
				tvSearch2.setVisibility(View.VISIBLE);
				btn_search.setVisibility(View.GONE);
				Inputtips   mInputTip = new Inputtips(MainActivity.this, new Inputtips.InputtipsListener() {
					@Override
					public void onGetInputtips(List<Tip> tipList, int rCode) {
						if(rCode == 0) {
							List<String> listString = new ArrayList<>();
							for (int i = 0; i < tipList.size(); i++) {
								listString.add(tipList.get(i).getName());
							}
							ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.search_history_item,listString);

							keyword.setAdapter(aAdapter);
							aAdapter.notifyDataSetChanged();
						}
					}
				});
				try {
					mInputTip.requestInputtips(keywords,"");
				} catch (AMapException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		tvSearch2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the search for non-empty trimmed text, then restores the original search
				// icon either way.
				String query = keyword.getText().toString().trim();
				if (!query.equals("") && query != null) {
					searchQuery(query);
				} else {
					Toast.makeText(MainActivity.this,"请输入您要查找的地点", Toast.LENGTH_SHORT).show();
				}
				btn_search.setVisibility(View.VISIBLE);
				tvSearch2.setVisibility(View.GONE);
			}
		});

		keyword.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Picking a suggestion searches its text directly.
				TextView textView = (TextView) view;
				searchQuery(textView.getText().toString());
				hideInputWindow(view);
			}
		});


		// The map is fetched once; setUpMap registers its listeners and creates
		// searchResultMarker, which onNewIntent, getInfoWindow and the search callbacks rely on.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}

		// The saved cookie is copied into App before loadUserInfo so the first user request
		// carries it.
		String cookie = PreferenceHelper.readString(App.context, "logui_user", "COOKIE");
		App.setCookie(cookie);

		String getcity = App.getCity();
		tvLocationCityName.setText(getcity);
		loadUserInfo();
		initSearchInfoWindow();
		loadSearchHistory();
		initPointPopWindow();
		initStationPopWindow();
		initShake();
		initLocation();
		initTab();
		loadAds();
		// The first daemon run calls startLocation(2000) if the client is idle, which starts the
		// first-fix handling in onLocationChanged.
		mHandler.post(locationDaemo);
	}

	private void initTab() {
		// 默认底部相应标签为租车状态
		mShowMode = MainDialog.CHGORPONIT.POINT;
		linePointStation.setVisibility(View.VISIBLE);
		tvPointStation.setTextColor(getResources().getColor(R.color.pdxqt));
		ivPointStation.setImageResource(R.drawable.car_press);
		lineChargeStation.setVisibility(View.GONE);
		tvChargeStation.setTextColor(getResources().getColor(R.color.gary));
		ivChargeStation.setImageResource(R.drawable.charge_no_press);
		tvScan.setText("推荐\n站点");

		if(App.isOtherStartUp && (!"1".equals(App.otherType))){
			mShowMode = MainDialog.CHGORPONIT.CHG;
			linePointStation.setVisibility(View.GONE);
			tvPointStation.setTextColor(getResources().getColor(R.color.gary));
			ivPointStation.setImageResource(R.drawable.car_no_press);
			lineChargeStation.setVisibility(View.VISIBLE);
			tvChargeStation.setTextColor(getResources().getColor(R.color.pdxqt));
			ivChargeStation.setImageResource(R.drawable.charge_press);
			tvScan.setText("扫码\n充电");
		}
	}

	private void initSearchInfoWindow(){
		aMap.setInfoWindowAdapter(this);
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		View infoWindow = getLayoutInflater().inflate(R.layout.search_marker_layout, null);
		number_view = infoWindow.findViewById(R.id.view_nearby_number);
		current_station = (TextView)infoWindow.findViewById(R.id.search_marker_current_station);
		current_distance_number = (TextView)infoWindow.findViewById(R.id.search_marker_current_distance_number);

		// The distance and vehicle-count row only appears when a PointBean is attached.
		if(marker.getObject()!=null) {
			number_view.setVisibility(View.VISIBLE);
			current_distance_number.setVisibility(View.VISIBLE);
		}

		navi_walk = infoWindow.findViewById(R.id.search_marker_navi_walk);
		navi_car = infoWindow.findViewById(R.id.search_marker_navi_car);
		if(marker.getObject() == null){
			navi_walk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LatLng latLng = marker.getPosition();
					guide(latLng.latitude,latLng.longitude, false);
				}
			});
			navi_car.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LatLng latLng = marker.getPosition();
					guide(latLng.latitude, latLng.longitude, true);
				}
			});
		}else{
			navi_walk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PointBean bean = (PointBean)marker.getObject();
					guide(bean.getLat(), bean.getLng(), false);
				}
			});
			navi_car.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PointBean bean = (PointBean)marker.getObject();
					guide(bean.getLat(), bean.getLng(), true);
				}
			});
		}
		updateSearchInfoWindow(marker,infoWindow);
		return infoWindow;
	}

	public void updateSearchInfoWindow(Marker marker,View view){
		// With no bean the title is the position prefix plus the last query string, or nothing
		// when no search has run. With a bean the three level counts are summed; parts 2, 0 and 3
		// give 5 vehicles, shown after the formatted distance. Integer.parseInt throws
		// NumberFormatException for a non-numeric part.
		PointBean bean = (PointBean)marker.getObject();

		if(marker.getObject() == null){
			current_station.setText(getString(R.string.position) + (query == null ? "" : query.getQueryString()));

		}else {
			String one = Helper.splitVehicleLevel(bean.getLevels(), 1).trim();
			String two = Helper.splitVehicleLevel(bean.getLevels(), 2).trim();
			String three = Helper.splitVehicleLevel(bean.getLevels(), 3).trim();
			Integer num = Integer.parseInt(one) + Integer.parseInt(two) + Integer.parseInt(three);
			current_station.setText(getString(R.string.code_main_recent_sites) + bean.name);
			String distanceAndCount = String.format(
					"%s%s %s %s",
					Helper.formatDistance(bean.getDistance()),
					getString(R.string.code_main_rental_car),
					String.valueOf(num),
					getString(R.string.code_main_vehicles));
			current_distance_number.setText(distanceAndCount);
		}

	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null here lets AMap use the full custom view from getInfoWindow.
		return null;
	}

	private void loadAds(){
	}

	private void initLocation(){
		// Sets up high-accuracy, GPS-first location with address data so fixes carry a city name.
		// The interval is not set and nothing is started here; startLocation does both.
		locationClient = new AMapLocationClient(this);
		locationClient.setLocationListener(this);
		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setNeedAddress(true);
		locationOption.setGpsFirst(true);
	}

	private void loadUserInfo() {
		// After an external start-up the stored user and cookie are cleared and a login runs with
		// the supplied credentials and the push device token. Otherwise the user is fetched, and
		// the waiting dialog blocks only when no user is cached yet.
		if(App.isOtherStartUp){
			isWaitingLogin = true;
			App.setUser(null);
			App.setCookie("");
			String umengId = ((App)getApplication()).umengPushTool.getDeviceToken();
			presenterLogin.login(App.otherUsername, App.otherPassword, umengId, App.otherToken);
			showLoginWaitingDialog();
		}else {
			if (App.user() == null) {
				isWaitingLogin = true;
				presenterLogin.get();
				showLoginWaitingDialog();
			} else {
				presenterLogin.get();
			}
		}
	}

	private void showProgressDialog(String keyWord) {
		// A single ProgressDialog is reused. It cannot be cancelled, so it stays until
		// dissmissProgressDialog runs from the POI callback or from failure.
		if (progDialog == null){
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage(App.context.getString(R.string.code_main_searching)+keyWord);
		progDialog.show();
	}
	
	
	private void initShake(){
		mVibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(this);
		// The listener is stopped so repeated shakes are ignored. After 2000 ms the vibration is
		// cancelled, login or CallVehicleActivity is opened, and the listener starts again.
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				mShakeListener.stop();
				startVibrato(); //开始震动
				new Handler().postDelayed(new Runnable() {
					public void run() {
						//摇树完了停止震动
						mVibrator.cancel();
						if(!isLogin()){
							startActivity(new Intent(aty, LoginActivity.class));
						}else{
							startActivity(new Intent(MainActivity.this, CallVehicleActivity.class));
						}
						mShakeListener.start();
					}
				}, 2000);
			}
		});
	}

	private void startVibrato() {
		// The pattern alternates wait and vibrate: wait 500 ms, vibrate 200 ms, three times, 2100
		// ms in total; the cancel posted after 2000 ms in initShake ends it.
		mVibrator.vibrate(new long[] { 500,200,500,200,500,200 }, -1); // 第一个｛｝里面是节奏数组， 第二个参数是重复次数，-1为不重复，非-1俄日从pattern的指定下标开始重复
	}


	protected void searchQuery(String keyWord) {
		// Saves the term, shows the spinner and starts an async POI search with page size 5 at
		// page 0 and no type or city filter.
		save(keyWord);
		showProgressDialog(keyWord);
		query = new PoiSearch.Query(keyWord, "", "");
		query.setPageSize(5);
		query.setPageNum(0);

		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				dissmissProgressDialog();
				if(rCode == 0){
					if(result!=null && result.getQuery()!=null){
						// A response whose query is not the current one belongs to an older search
						// and is ignored, though the spinner is already dismissed.
						if (result.getQuery().equals(query)) {
							List<PoiItem> poiItems = result.getPois();
							if (poiItems != null && poiItems.size() > 0) {
								// Only the first POI is used: the search marker moves there, the
								// camera zooms to 13, and the bubble opens in search mode with a
								// null bean.
								LatLonPoint latLonPoint = poiItems.get(0).getLatLonPoint();
								LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
								searchResultMarker.setPosition(latLng);
								nav(latLng, 13);
								showSearchResult(null);
								poiSearched = true;
							}else{
								toast(getString(R.string.no_result));
							}
						}
					}else{
						toast(getString(R.string.no_result));
					}
				}else if(rCode == 27){
					toast(getString(R.string.error_network));
				}else if(rCode == 32){
					toast(getString(R.string.error_key));
				}else {
					toast(getString(R.string.error_other) + rCode);
				}
			}
		});
		poiSearch.searchPOIAsyn();
	}

	PoiOverlay poiOverlay;

	private void showSearchResult(PointBean bean) {
		// A bean (the nearest point) recenters on the device fix at zoom 13, but only when the
		// located city is the selected one. A null bean from a POI search leaves the camera where
		// searchQuery moved it. The bean attached here tells getInfoWindow which mode to draw.
		if(bean!=null && locationCity.equals(App.getCity())){
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			Logger.i("meimei","移动到中心放大");
			nav(latLng, 13);
		}
		searchResultMarker.setVisible(true);
		searchResultMarker.setTitle("customInfoWindow");
		searchResultMarker.setSnippet("");
		searchResultMarker.setObject(bean);
		searchResultMarker.showInfoWindow();
	}

	/**
	 * Takes a View so it can act as a click handler. It clears the preferences file and the
	 * in-memory list, then reloads, which puts the placeholder entry back.
	 */
	public void cleanHistory(View v){
		SharedPreferences sp = getSharedPreferences(PreferencesName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear().apply();
		search_history.clear();
		loadSearchHistory();
		Toast.makeText(this, mApp.context.getString(R.string.code_main_cancle), Toast.LENGTH_SHORT).show();
	}

	private void loadSearchHistory() {
		// Appends to search_history rather than replacing it, so callers clear the list first;
		// when nothing is stored, the placeholder string becomes the only entry.
		SharedPreferences sp = getSharedPreferences(PreferencesName, 0);
		//没搜索历史记录
		String strHis = sp.getString(PreferencesKey, mContext.getString(R.string.code_main_no_search_history));
		// The trailing comma written by save yields no empty last entry, because String.split
		// drops trailing empty strings; a term that itself contains a comma comes back as separate
		// entries.
		String[] arrHis = strHis.split(",");
		for (String str:arrHis) {
			search_history.add(str);
		}
	}

	private void toast(String info){
		Toast.makeText(this,info,Toast.LENGTH_SHORT).show();
	}

	private void showSearchHis(List<String> search_his){
		ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this,R.layout.search_history_item,search_his);
		View container = View.inflate(this, R.layout.search_history_list, null);
		ListView listView = (ListView) container.findViewById(R.id.listView_his);
		listView.setAdapter(arr_adapter);
		// The popup is focusable, and setting a background drawable lets a touch outside it
		// dismiss it.
		PopupWindow popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		//设置pop背景，为点击外部其它地方使pop消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(keyword);
	}


	private void save(String item){
		// Keeps at most ten terms. With one to nine stored, the placeholder is dropped if it is
		// first; with ten or more, the oldest entry at index 0 is removed. Example: ten stored
		// plus a new term leaves ten. Duplicates are kept, and the whole list is rewritten with a
		// trailing comma.
		SharedPreferences sp = getSharedPreferences(PreferencesName, 0);
		if((search_history.size()<10&&search_history.size()>0)){
			if(search_history.get(0).equals(mContext.getString(R.string.code_main_no_search_history))){
				search_history.remove(0);
			}
		}else{
			search_history.remove(0);
		}
		search_history.add(item);
		StringBuilder stringBuilder = new StringBuilder();
		for(String str: search_history){
			stringBuilder.append(str).append(",");
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PreferencesKey,stringBuilder.toString());
		editor.apply();
	}

	private void hideInputWindow(View v){
		((InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setCompassEnabled(true);
		uiSettings.setZoomControlsEnabled(false);
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// A map tap closes the bubble but keeps the search marker visible, which also
				// brings back a marker hidden by an info-window tap.
				searchResultMarker.hideInfoWindow();
				searchResultMarker.setVisible(true);
			}
		});

		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);

		aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Info-window taps need a login. A PointBean opens VehiclesActivity through this
				// activity's own launch intent, and the marker is then hidden until a later map
				// tap.
				if(!App.isLogin()){
					toast(mContext.getString(R.string.code_main_please_log_in));
				}else{
					if(marker.getObject()!=null){
						PointBean bean = (PointBean) marker.getObject();
						Intent intent = aty.getIntent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", bean);
						intent.setClass(aty, VehiclesActivity.class);
						intent.putExtras(bundle);
						aty.startActivity(intent);
					}
					marker.hideInfoWindow();
					marker.setVisible(false);
				}
			}

		});
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// Records the settled zoom for onMarkerClick.
				mZoom = cameraPosition.zoom;
				if(poiOverlay!=null){
					if(!poiSearched){
						poiOverlay.removeFromMap();
					}else{
						poiSearched = false;
					}
				}
				// While firstRun or isUpate is set, the bubble is open and the located city is the
				// selected one, each camera settle pulls the view back to the fix at zoom 13, for
				// example after drawMap has framed the markers.
				if((firstRun || isUpate) && searchResultMarker.isInfoWindowShown() && locationCity.equals(App.getCity())){
					LatLng latLng = new LatLng(location.getLatitude(),location.getLongitude());
					nav(latLng, 13);
					Logger.i("meimei","绘制完毕，移到中心放大");
				}
			}
		});

		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
			}
		});
		// Created without a position; the 2000 ms fix or a POI result places it.
		searchResultMarker = createMarker(R.drawable.mylocation_icon);
	}

	Marker searchResultMarker;

	@Override
	protected void onResume() {
		super.onResume();
		displayView();
		keyword.clearFocus();
		// mapView.onResume keeps the map view in step with the activity; traffic is then reapplied
		// from the settings.
		mapView.onResume();
		aMap.setTrafficEnabled(App.showTraffic);
		mShakeListener.start();

		// A redirect of 1 opens the orders list once; resetting it to -1 first keeps later resumes
		// from reopening it.
		if (App.redirect == 1) {
			App.redirect = -1;
			startActivity(new Intent(this, OrdersActivity.class));
		}

		UserBean userBean = App.user();
		// The avatar loads from the server base address plus the photo path at 280×300, falling
		// back to the default icon.
		if(userBean != null && userBean.getPhoto() != null){
			ImageView iv = (ImageView)findViewById(R.id.btn_myself_header);
			kjb.display(iv, String.format("%s%s","https://rental.example",userBean.getPhoto()),280,300);
		}else {
			ImageView iv = (ImageView)findViewById(R.id.btn_myself_header);
			iv.setImageResource(R.drawable.icon_me);
		}

		if(isFromLogin){
			if(mShowMode == MainDialog.CHGORPONIT.POINT){
				if(presenterPonit == null){
					presenterPonit = new PointPresenter(this);
				}
				presenterPonit.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
			}else{
				if(presenterCharge == null){
					presenterCharge = new ChargingPresenter(this);
				}
				presenterCharge.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
			}
			isFromLogin = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		mShakeListener.stop();
		// Leaving the screen drops the waiting dialog and clears isWaitingLogin, so button taps
		// after returning are not blocked.
		dismissLoginWaitingDialog();
		isWaitingLogin = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		mShakeListener.stop();
		// The daemon is removed and the location client destroyed so no fix or re-post reaches
		// this destroyed activity.
		mHandler.removeCallbacks(locationDaemo);
		if (locationClient!= null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		mApp.clearMainActivity();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_myself:
				if (isLogin()) {
					startActivity(new Intent(this, UserActivity.class));
				}
				break;
			// The list button needs a login. Charging mode opens ChargingsActivity with request
			// 6666, otherwise PointsActivity with 7777; onActivityResult acts only on request 1,
			// so these results are ignored.
			case R.id.main_list:
				//我的车辆，站点
				if (!this.isLogin()) {
					startActivity(new Intent(aty, LoginActivity.class));
				} else {
					// 默认为站点列表，如果为充电模式，显示充电站点，如果为租车模式，显示租车站点
					if (mShowMode == MainDialog.CHGORPONIT.CHG) {
						startActivityForResult(new Intent(this, ChargingsActivity.class), 6666);
					} else if (mShowMode == MainDialog.CHGORPONIT.POINT) {
						startActivityForResult(new Intent(this, PointsActivity.class), 7777);
					} else {
						startActivityForResult(new Intent(this, PointsActivity.class), 7777);
					}
				}
				break;
			case R.id.image_location:
				// Restarts updates at 2000 ms, the interval onLocationChanged treats as a request
				// to recenter and fetch the nearest point.
				startLocation(2000);
				break;
			case R.id.search_keyword:
				showSearchHis(search_history);
				break;
			case R.id.iv_charge_scan_code:
				if (!this.isLogin()) {
					startActivity(new Intent(aty, LoginActivity.class));
				}
				// In charging mode the charge flow runs through presenterLogin.charge, otherwise
				// the order flow through getOrder. Both are held back while isWaitingLogin is set,
				// and their results reach userResult as CHARGE or ORDER.
				if (mShowMode == MainDialog.CHGORPONIT.CHG) {
					if (isWaitingLogin) {
						showLoginWaitingDialog();
					} else {
						if (this.isLogin()) {
							showLoginWaitingDialog();
							presenterLogin.charge();
						}
					}
				} else {
					if (isWaitingLogin) {
						showLoginWaitingDialog();
					} else {
						if (this.isLogin()) {
							showLoginWaitingDialog();
							presenterLogin.getOrder();
						}
					}
				}
				break;
			case R.id.btn_map:
				// The map toggle simulates a tap on the other tab: in rental mode it taps the
				// charging tab, otherwise the rental tab.
				onClick(findViewById(mShowMode == MainDialog.CHGORPONIT.POINT ? R.id.btn_charge_station : R.id.btn_point_station));
				break;
			case R.id.btn_voice:
				dialogVoice();
				break;
			case R.id.view_btn_change_city:
				if (this.isLogin()) {
					startActivity(new Intent(this, ChooseCity.class));
				}
				break;
			case R.id.btn_scan: {
				// The scanner result comes back to onActivityResult with request code 1.
				Intent main_scan_intent = new Intent(this, CaptureActivity.class);
				main_scan_intent.putExtra("message", "main_scan");
				startActivityForResult(main_scan_intent, 1);
				break;
			}
			case R.id.btn_chg:
				// The result of wantEx arrives in iWantChargeResult.
				polePresenter.wantEx("");
				break;
			case R.id.btn_ctrl:
				if (!this.isLogin()) {
				} else {
				}
				break;
			case R.id.id_layout_car_charge:
				if (!this.isLogin()) {
					startActivity(new Intent(aty, LoginActivity.class));
				} else {
					// 默认为站点列表，如果为充电模式，显示充电站点，如果为租车模式，显示租车站点
					if (mShowMode == MainDialog.CHGORPONIT.CHG) {
						startActivityForResult(new Intent(this, ChargingsActivity.class), 6666);
					} else if (mShowMode == MainDialog.CHGORPONIT.POINT) {
						startActivityForResult(new Intent(this, PointsActivity.class), 7777);
					} else {
						startActivityForResult(new Intent(this, PointsActivity.class), 7777);
					}
				}
				break;
            case R.id.btn_car:
				// The car button checks the current order; userResult with ORDER decides which
				// screen opens.
				if (isWaitingLogin) {
					showLoginWaitingDialog();
				} else {
					if (this.isLogin()) {
						showLoginWaitingDialog();
						presenterLogin.getOrder();
					}
				}
                break;
            case R.id.btn_charge:
                if (isWaitingLogin) {
                    showLoginWaitingDialog();
                } else {
                    if (this.isLogin()) {
                        showLoginWaitingDialog();
                        presenterLogin.charge();
                    }
                }
                break;
            case R.id.view_btn_myself_information:
				if (this.isLogin()) {
					startActivity(new Intent(this, UserActivity.class));
				}
				break;
			case R.id.btn_charge_station:
				if (!this.isLogin()) {
					startActivity(new Intent(aty, LoginActivity.class));
				}

				// Switching to the charging tab sets the mode, restyles both tabs and the scan
				// label, then dialogMap loads stations for the selected city.
				mShowMode = MainDialog.CHGORPONIT.CHG;
				tvScan.setText("扫码\n充电");

				linePointStation.setVisibility(View.GONE);
				tvPointStation.setTextColor(getResources().getColor(R.color.gary));
				ivPointStation.setImageResource(R.drawable.car_no_press);
				lineChargeStation.setVisibility(View.VISIBLE);
				tvChargeStation.setTextColor(getResources().getColor(R.color.pdxqt));
				ivChargeStation.setImageResource(R.drawable.charge_press);

				dialogMap();
				break;
			case R.id.btn_point_station:
				if (!this.isLogin()) {
					startActivity(new Intent(aty, LoginActivity.class));
				}

				mShowMode = MainDialog.CHGORPONIT.POINT;

				linePointStation.setVisibility(View.VISIBLE);
				tvPointStation.setTextColor(getResources().getColor(R.color.pdxqt));
				ivPointStation.setImageResource(R.drawable.car_press);
				lineChargeStation.setVisibility(View.GONE);
				tvChargeStation.setTextColor(getResources().getColor(R.color.gary));
				ivChargeStation.setImageResource(R.drawable.charge_no_press);
				tvScan.setText("推荐\n站点");
				dialogMap();
				break;
		}
		
	}

	private void dialogMap() {
		// Shows the waiting dialog and asks the presenter for the current mode's list. When the
		// city equals the nation string, an empty city is sent; pointResult or chargeResult
		// dismisses the dialog.
		showLoginWaitingDialog();
		if(mShowMode == MainDialog.CHGORPONIT.POINT){
			presenterPonit.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
		}else{
			presenterCharge.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
		}
	}
	
	private void dialogVoice(){
		final VoiceDialog dialog = new VoiceDialog(this);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// The voice dialog sits at the top right, with its y set 60 px above the voice button's
		// on-screen top.
		dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
		int[] location = new int[2];
		btnVoice.getLocationOnScreen(location);
		lp.x = 0; // 新位置X坐标

		lp.y = location[1]-60; // 新位置Y坐标
		dialogWindow.setAttributes(lp);

		dialog.SetOnChooseListener(new VoiceDialog.OnChooseListener() {
			@Override
			public void OnChoose(String result) {
				// Null or empty results are ignored. Otherwise a login is required: a car or
				// rent-car word speaks a confirmation and opens CallVehicleActivity, a charge word
				// calls wantEx, and anything else speaks a not-understood reply.
				if(result != null && !result.equals("")){
					if(!isLogin()){
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
						return;
					}

					else {
						if (result.contains(
								MainActivity.this.getApplicationContext().getString(R.string.code_main_car)) ||
								result.contains(MainActivity.this.getApplicationContext().getString(R.string.code_main_rent_car))) {
							TTSController.getInstance(MainActivity.this).playText(
									MainActivity.this.getApplicationContext().getString(R.string.code_main_choose_car));
							startActivity(new Intent(MainActivity.this, CallVehicleActivity.class));
						} else if (result.contains(
								MainActivity.this.getApplicationContext().getString(R.string.code_main_charge))) {
							polePresenter.wantEx("");
						} else {
							TTSController.getInstance(MainActivity.this).playText(
									MainActivity.this.getApplicationContext().getString(R.string.code_main_dont_understand));
						}
					}
				}
				Logger.i(TAG, result);
			}
		});
		dialog.show();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Taps on searchResultMarker do nothing here. A PointBean or StationBean triggers a detail
		// request with the converted current position, the cookie and a language header, and on
		// code 0 the bottom popup opens. The camera animates to the marker at mZoom, and returning
		// true marks the tap as handled.
		if(!marker.equals(searchResultMarker) || searchResultMarker == null) {
			if (marker.getObject() != null) {
				Object object = marker.getObject();
				if(object instanceof PointBean){
					PointBean point = (PointBean)object;
					HttpParams params = new HttpParams();
					params.put("lng", String.valueOf(App.g_lng));
					params.put("lat", String.valueOf(App.g_lat));
					params.put("pointId", point.getId());
					params.putHeaders("Cookie", App.getCookie());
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
							// An empty body, or a response Helper.getEntity cannot turn into an
							// entity, shows nothing.
							if (body.length != 0) {
								PointResp resp = Helper.getEntity(body, PointResp.class);
								if (resp != null && resp.getCode() == 0) {
									showPopWindow(resp.getData().getPoint());
								}
							}
						}
					});
				}else if(object instanceof StationBean){
					StationBean station = (StationBean)object;
					HttpParams params = new HttpParams();
					params.put("lng", String.valueOf(App.g_lng));
					params.put("lat", String.valueOf(App.g_lat));
					// The station id is sent as an int value.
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
								StationResp resp = Helper.getEntity(body, StationResp.class);
								if (resp != null && resp.getCode() == 0) {
									showPopWindow(resp.getData().getStation());
								}
							}
						}
					});
				}
				nav(marker.getPosition(), mZoom);
			}
		}
		return true;
	}

	PopupWindow pointPopupWindow;
	PopupWindow stationPopWindow;
	private void initPointPopWindow() {
		// Built once in init. Tapping the content opens VehiclesActivity with mPointBean through
		// the reused launch intent, and the navigation button calls guide for driving.
		WindowManager wm = getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		View contentView = getLayoutInflater().inflate(R.layout.pop_window_point_station, null);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin()) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", mPointBean);
					getIntent().setClass(MainActivity.this, VehiclesActivity.class);
					getIntent().putExtras(bundle);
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
		pointPopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		pointPopupWindow.setTouchable(true);
		pointPopupWindow.setOutsideTouchable(true);
		// A background drawable is needed for outside taps to dismiss the popup.
		pointPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		pointPopupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
	}

	private void initStationPopWindow() {
		WindowManager wm = getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		View contentView = getLayoutInflater().inflate(R.layout.pop_window_charge_station, null);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin()) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", mStationBean);
					getIntent().setClass(MainActivity.this, PolesActivity.class);
					getIntent().putExtras(bundle);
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
		stationPopWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		stationPopWindow.setTouchable(true);
		stationPopWindow.setOutsideTouchable(true);
		stationPopWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		stationPopWindow.setAnimationStyle(R.style.anim_menu_bottombar);
	}

	PointBean mPointBean;

	private void showPopWindow(PointBean bean) {
		// Stores the bean for the popup's click handlers, then fills name, address and distance.
		// Nothing shows while the activity is finishing or when rootLayout is missing.
		mPointBean = bean;
		if(!aty.isFinishing()) {
			View contentView = pointPopupWindow.getContentView();
			setVal(contentView, R.id.tv_point_popwindow_name, bean.getName());
			setVal(contentView, R.id.tv_point_popwindow_address, bean.getAddress());
			setVal(contentView, R.id.tv_point_popwindow_distance, Helper.formatDistance(bean.getDistance()));

			View view = findViewById(R.id.rootLayout);
			if(view != null){
				pointPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	private void showPopWindow(StationBean bean) {
		mStationBean = bean;
		View contentView = stationPopWindow.getContentView();
		// Fast and slow counts are shown as idle/total; 2 idle of 6 fast chargers gives "2/6".
		String fast = String.format("%d/%d", bean.getFastCountIdle(), bean.getFastCount());
		String slow = String.format("%d/%d", bean.getSlowCountIdle(), bean.getSlowCount());
		setVal(contentView, R.id.tv_charge_popwindow_name, bean.getName());
		setVal(contentView, R.id.tv_charge_popwindow_address, bean.getAddress());
		setVal(contentView, R.id.tv_charge_popwindow_distance, Helper.formatDistance(bean.getDistance()));
		setVal(contentView, R.id.charge_popwindow_tv_fast, fast);
		setVal(contentView, R.id.charge_popwindow_tv_slow, slow);

		View view = findViewById(R.id.rootLayout);
		stationPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	StationBean mStationBean;


	String formatStationType(int type) {
		// Type 0 maps to the station string, 1 to the other string, and any other value to "-".
		String stationType = "-";
		if (type == 0) {
			stationType = mContext.getString(R.string.code_main_station);
		} else if (type == 1) {
			stationType = mContext.getString(R.string.code_main_else);
		}
		return stationType;
	}

	private void setVal(View v, int id, String str) {
		// A missing id or a view that is not a TextView is silently skipped.
		View tmp = v.findViewById(id);
		if (tmp == null) {
			return;
		}
		if (tmp instanceof TextView) {
			TextView tv = (TextView) tmp;
			tv.setText(str);
		}
	}

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Set by activate when the map's location layer turns on; onLocationChanged ignores fixes
	 * while it is null.
	 */
	private OnLocationChangedListener mListener;
	/**
	 * Last successful fix in the map's own coordinates, used for recentering and for the
	 * nearest-point requests.
	 */
	AMapLocation location;

	@Override
	public void onLocationChanged(final AMapLocation loc) {
		if (mListener != null && loc != null) {
				if (loc.getErrorCode() == 0) {
					// A successful fix is stored, its accuracy copied, and its coordinates
					// converted with PositionUtil.gcj_To_Gps84 into App.g_lng and g_lat for server
					// requests, while the raw fix goes to the map's location layer.
					location = loc;
					App.accuracy = new BigDecimal(loc.getAccuracy()).doubleValue();
					LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
					Gps gps = PositionUtil.gcj_To_Gps84(loc.getLatitude(), loc.getLongitude());
					App.g_lng = gps.getWgLon();
					App.g_lat = gps.getWgLat();
					String locationFormat = mContext.getString(R.string.code_main_location);
					Logger.i("AmapErr", String.format(locationFormat,App.g_lng,App.g_lat));
					mListener.onLocationChanged(loc);
					// An interval of at most 3000 ms marks the 2000 ms start-up or locate-button
					// mode; after the restart at 10000 ms further fixes skip this block.
					if (locationOption.getInterval() <= 3000) {
						Logger.i("定位成功", "定位在" + loc.getCity());
						locationCity = loc.getCity();
						if (firstRun) {
							firstRun = false;
							// On the first fix, a non-empty saved city that differs from the
							// located one opens a confirm dialog naming both cities.
							if (!App.getCity().equals("") && isChangeCity(loc.getCity())) {//第一次启动app并且最近操作城市和定位的城市不一致
								changeDialog.setSubmit(true, aty.getString(R.string.confirm));
								changeDialog.setCancel(true, aty.getString(R.string.cancel));
								changeDialog.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
									@Override
									public void OnChoose(boolean isConfirm) {
										// Confirming adopts the located city; the list is reloaded
										// either way, in whichever city is then selected.
										if (isConfirm) {
											App.setCity(loc.getCity());
											tvLocationCityName.setText(App.getCity());
										}
										if(mShowMode == MainDialog.CHGORPONIT.POINT){
											presenterPonit.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
										}else{
											presenterCharge.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
										}
									}
								});

								tvLocationCityName.setText(App.getCity());
								changeDialog.show(getString(R.string.last_operation_city) + App.getCity() + getString(R.string.current_position_city) + loc.getCity() + getString(R.string.change_success));
							}else{
								// An empty saved city adopts the located city without asking, then
								// the list loads.
								if(App.getCity().equals("")){
									App.setCity(loc.getCity());
									tvLocationCityName.setText(loc.getCity());
								}
								if(mShowMode == MainDialog.CHGORPONIT.POINT){
									presenterPonit.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
								}else{
									presenterCharge.cities(App.g_lng, App.g_lat, App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity());
								}
							}
						}
						// Only the 2000 ms mode recenters at zoom 13, moves the search marker to
						// the fix and asks the server for the nearest point, which
						// showSearchResult opens as a bubble.
						if (locationOption.getInterval() == 2000) {
							Logger.i("first", "run ");
							nav(latLng, 13);
							if(searchResultMarker == null){
								searchResultMarker = createMarker(R.drawable.mylocation_icon);
							}
							searchResultMarker.setPosition(latLng);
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
										PointResp resp = Helper.getEntity(body, PointResp.class);
										if (resp != null && resp.getCode() == 0) {
											PointBean bean = resp.getData().getPoint();
											showSearchResult(bean);
										}
									}
								}
							});

						}
						// Dropping to 10-second updates stops the recenter and city logic from
						// repeating on every fix.
						startLocation(10 * 1000);
					}
					// Cleared after any successful fix, including fixes taken at the 10-second
					// interval.
					firstRun = false;
				} else {
					Logger.i("AmapErr", "定位失败,"
							+ loc.getErrorCode() + ": "
							+ loc.getErrorInfo());
					// On a failed fix an empty saved city falls back to a fixed default, and
					// accuracy 0 marks that no fix is held.
					String city = App.getCity();
					if(city.equals("")) {
						App.setCity("北京市");
					}
					tvLocationCityName.setText(App.getCity());
					Logger.i("本地城市",city);

					App.accuracy = 0;
				}
		}
	}

	private void startLocation(int interval) {
		// The client is stopped and restarted because a new interval only applies on restart; the
		// interval also serves as the mode flag read in onLocationChanged. Exceptions, such as a
		// null client after onDestroy, are only logged.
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

	private void stopLocation(){
		try {
			if(locationClient != null && locationClient.isStarted()) {
				locationClient.stopLocation();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void deactivate() {
		// AMap calls this when its location layer stops needing updates; it just stops the client.
		stopLocation();
	}

	private void checkIfNeedLocation(){
		try {
			// Lists the screens that keep location running while the app is paused.
			List<String> needLocation = new ArrayList<String>();
			needLocation.add(CtrlCarActivity.class.getSimpleName());
			needLocation.add(ChargingsActivity.class.getSimpleName());
			needLocation.add(PointsActivity.class.getSimpleName());
			// With the app in the foreground and the client idle, updates restart at 2000 ms,
			// repeating the recenter and nearest-point fetch. While paused, they stop unless the
			// current screen is one of the listed ones, so CtrlCarActivity in front keeps them
			// running.
			if (!App.appPause
					&& locationClient != null
					&& !locationClient.isStarted()) {
				Logger.i(TAG, "on location damo begin start");
				startLocation(2000);
			} else if (App.appPause && !needLocation.contains(App.currentActivityName)) {
				stopLocation();
				Logger.i(TAG, "on location damo stop");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void pointMarkerVisible(boolean visible){
		// Shows or hides every cached marker of one set without removing it from the map.
		for (int i = 0; i < pointCache.size(); i++){
			MarkerEx marker = pointCache.valueAt(i);
			marker.getMarker().setVisible(visible);
		}
	}

	private void stationMarkerVisible(boolean visible){
		for (int i = 0; i < stationCache.size(); i++){
			MarkerEx marker = stationCache.valueAt(i);
			marker.getMarker().setVisible(visible);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null result is ignored. For scan request 1 with result code 0, an http or https
		// address opens WebViewActivity, titled as a coupon when it contains coupon.html; any
		// other non-empty text goes to polePresenter.want.
		if(data == null){
			return;
		}
		if (requestCode == 1 && resultCode == 0) {
			String contents = data
					.getStringExtra("DisplayContents");
			Logger.i(TAG, contents);
			if(contents.startsWith("http://") || contents.startsWith("https://")){
				Intent it = new Intent(this, WebViewActivity.class);
				String website = contents;
				String title = aty.getString(R.string.scan_result);
				if(website.contains("coupon.html")){
					title = mContext.getString(R.string.code_main_card_coupons);
				}
				it.putExtra("title", title);
				it.putExtra("url", website);
				startActivity(it);
			}else {
				if(!contents.isEmpty()) {
					polePresenter.want(contents);
				}
			}
		}
	}

	private void markerShowOrNot(MainDialog.CHGORPONIT showMode){
		// CHG shows only stations, POINT only rental points, ALL both and NONE neither.
		if(showMode == MainDialog.CHGORPONIT.CHG){
			pointMarkerVisible(false);
			stationMarkerVisible(true);
		} else if(showMode == MainDialog.CHGORPONIT.POINT){
			pointMarkerVisible(true);
			stationMarkerVisible(false);
		}else if(showMode == MainDialog.CHGORPONIT.ALL){
			pointMarkerVisible(true);
			stationMarkerVisible(true);
		}else if(showMode == MainDialog.CHGORPONIT.NONE){
			pointMarkerVisible(false);
			stationMarkerVisible(false);
		}
	}

	@Override
	public void chargeResult(Object object) {
		
		// Dismisses the waiting dialog, starts a fresh bounds builder, switches to charging mode
		// and sets the map-toggle icon.
		dismissLoginWaitingDialog();
		chargeBuilder = new LatLngBounds.Builder();
		try {
			mShowMode = MainDialog.CHGORPONIT.CHG;
			btnMap.setImageResource(R.drawable.ico_rent);

			if (object instanceof ArrayList) {
				chargeList = (List<StationBean>) object;

				markerShowOrNot(mShowMode);

				// entity state: 0 = stale, 1 = new marker, 2 = updated marker
				for (StationBean station : chargeList) {
					// Stations with a zero latitude or longitude are skipped, so a cached marker
					// for such a station is never marked and is removed in the sweep below.
					if(station.getLat() == 0 || station.getLng() == 0){
						continue;
					}
					LatLng latLng = Helper.convertFromGPS(station.getLat(), station.getLng());
					// A station already cached gets its marker moved, state 2 and the new bean; a
					// new one gets state 1 and a marker if its category matches TYPE_1 or TYPE_2.
					if(stationCache.get(station.getId()) != null){
						MarkerEx markerEx = stationCache.get(station.getId());
						markerEx.getMarker().setPosition(latLng);
						station.setEntityState(2);
						markerEx.getMarker().setObject(station);
					}else {
						station.setEntityState(1);
						if(station.getCategory()==TYPE_1){
							MarkerEx markerEx = addMarkersToMap(latLng, station, R.drawable.pdxqt_charge_ico);
							stationCache.put(station.getId(), markerEx);
						}
						if(station.getCategory()==TYPE_2){
							MarkerEx markerEx = addMarkersToMap(latLng, station, R.drawable.pdxqt_charge_ico);
							stationCache.put(station.getId(), markerEx);
						}
					}
				}

				// Sweep: markers whose bean still has state 0 were not in this response and are
				// removed, and the rest are reset to 0 and added to the bounds. Example: cache 3
				// and 5, response 5 and 7, so 5 is moved, 7 added and 3 removed.
				for (int i = 0; i < stationCache.size(); i++){
					MarkerEx markerEx = stationCache.valueAt(i);
					StationBean item = (StationBean)(markerEx.getMarker().getObject());
					if(item.getEntityState() == 0){
						markerEx.getMarker().remove();
						// After removeAt, the next entry moves into slot i, so i-- keeps it from
						// being skipped.
						stationCache.removeAt(i);
						i--;
					} else{
						item.setEntityState(0);
						LatLng latLng = new LatLng(item.getLat(), item.getLng());
						chargeBuilder.include(latLng);
					}
				}

				drawMap();

				if(chargeList.size() == 0){
					Toast.makeText(this, getString(R.string.station_list_null_hint), Toast.LENGTH_SHORT).show();
				}
				// The count uses the full response size, including stations skipped for missing
				// coordinates.
				tvStationInfo.setText("共找到" + chargeList.size() + "个充电站");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDistrictSearched(DistrictResult districtResult) {
		//解析result获取区域信息
		if(districtResult.getAMapException().getErrorCode()==0){
			DistrictItem item = districtResult.getDistrict().get(0);
			LatLng latLng = new LatLng(item.getCenter().getLatitude(), item.getCenter().getLongitude());
			Logger.i("meimei", "onDistrictSearchSuccess");
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		}
	}

	@Override
	public void pointResult(Object object) {
		dismissLoginWaitingDialog();
		// Same reconciliation as chargeResult for rental points, except that marker visibility is
		// applied after the sweep, not before.
		pointBuilder = new LatLngBounds.Builder();
		try {
			mShowMode = MainDialog.CHGORPONIT.POINT;
			
			btnMap.setImageResource(R.drawable.ico_station);
			if (object instanceof ArrayList) {
				pointList = (List<PointBean>) object;

				for (PointBean point : pointList) {
					if(point.getLat() == 0 || point.getLng() == 0){
						continue;
					}
					LatLng latLng = Helper.convertFromGPS(point.getLat(), point.getLng());
					if(pointCache.get(point.getId()) != null){
						MarkerEx markerEx = pointCache.get(point.getId());
						markerEx.getMarker().setPosition(latLng);
						point.setEntityState(2);
						markerEx.getMarker().setObject(point);
					}else {
						point.setEntityState(1);
						if(point.getCategory()== TYPE_1){
							MarkerEx markerEx = addMarkersToMap(latLng, point, R.drawable.pdxqt_marker_point);
							pointCache.put(point.getId(), markerEx);
						}
						if(point.getCategory()==TYPE_2) {
							MarkerEx markerEx = addMarkersToMap(latLng, point, R.drawable.pdxqt_marker_point);
							pointCache.put(point.getId(), markerEx);
						}
					}
				}

				for (int i = 0; i < pointCache.size(); i++){
					MarkerEx markerEx = pointCache.valueAt(i);
					PointBean item = (PointBean)(markerEx.getMarker().getObject());
					if(item.getEntityState() == 0){
						markerEx.getMarker().remove();
						pointCache.removeAt(i);
						i--;
					} else{
						item.setEntityState(0);
						LatLng latLng = new LatLng(item.getLat(), item.getLng());
						pointBuilder.include(latLng);
					}
				}

				markerShowOrNot(mShowMode);
				
				drawMap();
				
				if(pointList.size() == 0){
					Toast.makeText(this, getString(R.string.station_list_null_hint), Toast.LENGTH_SHORT).show();
				}
				tvStationInfo.setText("共找到" + pointList.size() + "个租赁站");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private MarkerEx addMarkersToMap(LatLng latLng, Object object, int markerIcon) {
		// Decodes the icon from resources and centres it on the position. The bean is attached so
		// taps and the reconciliation sweep can read it, and MarkerEx pairs the options with the
		// marker.
		MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), markerIcon)));
		Marker marker = aMap.addMarker(markerOption);

		if(object != null){
			marker.setObject(object);
		}
		return new MarkerEx(markerOption,marker);
	}

	private Marker createMarker(int markerIcon) {
		// Adds a marker with no position; callers place it later.
		MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), markerIcon)));
		Marker marker = aMap.addMarker(markerOption);

		return marker;
	}

	@Override
	public void userResult(Object result) {
		// The current order is read before any branch; the avatar is refreshed just as in
		// onResume.
		OrderBean order = App.getOrder();
		
		dismissLoginWaitingDialog();
		Logger.i(TAG, "获取用户信息成功");

		UserBean userBean = App.user();
		if(userBean != null && userBean.getPhoto() != null){
			ImageView iv = (ImageView)findViewById(R.id.btn_myself_header);
			kjb.display(iv, String.format("%s%s","https://rental.example",userBean.getPhoto()),280,300);
		}else {
			ImageView iv = (ImageView)findViewById(R.id.btn_myself_header);
			iv.setImageResource(R.drawable.icon_me);
		}

		// ORDER: no order opens CallVehicleActivity. A state above 1 with isPay 0 opens
		// OrderActivity, and with any other isPay opens CallVehicleActivity. A state of 0 or 1
		// opens CtrlCarActivity when rentType is 1 and shows a toast otherwise.
		if (result == UserPresenter.USER.ORDER) {
			if (order == null) {
				//无订单
				startActivity(new Intent(this, CallVehicleActivity.class));
			} else if (order.getState() > 1) {
				//还车未支付
				if (order.getIsPay() == 0) {
					
					Intent intent = aty.getIntent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", order);
					intent.setClass(aty, OrderActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					//还车已支付
					startActivity(new Intent(this, CallVehicleActivity.class));
				}
			} else if (order.getRentType() != 1) {
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getString(
								R.string.code_main_current_order_info),
						Toast.LENGTH_LONG).show();
			} else {
				//进入用车页面
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", order);

				Intent intent = new Intent(this, CtrlCarActivity.class);
				intent.putExtras(bundle);

				startActivity(intent);
			}

		} else if (result == UserPresenter.USER.CHARGE) {
			// CHARGE: an unpaid order with a state above 1 goes to OrderActivity first; otherwise
			// the charge request continues with wantEx.
			if (order != null && order.getState() > 1
					&& order.getIsPay() == 0) {
				Intent intent = aty.getIntent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", order);
				intent.setClass(aty, OrderActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}else{
				polePresenter.wantEx("");	
			}

		} else if (result instanceof UserBean) {
			// A UserBean means the login or load finished. An order in state 0 or 1 opens
			// CtrlCarActivity straight away.
			isWaitingLogin = false;
			if (order != null && (order.getState() == 0
					|| order.getState() == 1)) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", order);

				Intent intent = new Intent(this, CtrlCarActivity.class);
				intent.putExtras(bundle);

				startActivity(intent);
			}
		}
	}
	
	private void nav(LatLng latLng, float zoom){
		// Animates the camera, unlike the moveCamera jumps used in drawMap.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
		aMap.animateCamera(cameraUpdate);
	}

	@Override
	public void logout(Object msg) {
		isWaitingLogin = false;
	}

	@Override
	public void failure(Object tag, Object result) {
		// The search spinner is dismissed for every failure; only USER.G also clears the waiting
		// flag and dialog.
		dissmissProgressDialog();
		if (tag == UserPresenter.USER.L) {

		} else if (tag == PolePresenter.POLE.WANT) {

		} else if (tag == UserPresenter.USER.G) {
			isWaitingLogin = false;
			dismissLoginWaitingDialog();
		}
	}

	@Override
	public void wait(Object result) {
		// Clears the waiting flag and shows a retry toast.
		isWaitingLogin = false;
		ViewInject.toast(aty.getString(R.string.request_agian));
	}

	@Override
	public void iWantChargeResult(Object result) {
		
		PoleResp resp = (PoleResp) result;
		// A non-zero code opens the scanner so the pole can be found by its code; code 0 opens
		// CtrlPoleActivity with the returned pole.
		if(resp.getCode() != 0){
			Intent main_scan_intent = new Intent(aty, CaptureActivity.class);
			main_scan_intent.putExtra("message", "main_scan");
			startActivityForResult(main_scan_intent, 1);
			
		}else{
			Intent it = new Intent(this, CtrlPoleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", resp.getData().getPole());
			it.putExtras(bundle);
			
			startActivity(it);
		}
	}

	@Override
	public void poleResult(Object result) {
		
	}

	@Override
	public void ctrl(Object result) {
		
	}

	@Override
	public void setRootView() {
		// Sets the layout, then sets the sun.net.http.retryPost property to false so
		// HttpURLConnection does not resend a POST by itself after a failed attempt; the previous
		// value is printed.
		setContentView(R.layout.act_main);
		String sRet = System.getProperty("sun.net.http.retryPost");
	        System.setProperty("sun.net.http.retryPost", "false");  
	        System.getProperty("sun.net.http.retryPost");  
	        System.out.print(sRet);
	}

	private void showLoginWaitingDialog(){
		// Created once and cancelable; calling show again while it is visible is skipped.
		if(mLoginWaitingDialog == null){
			mLoginWaitingDialog = new WaitingDialog(aty);
			mLoginWaitingDialog.set(true);
			mLoginWaitingDialog.setCancelable(true);
		}
		if (!mLoginWaitingDialog.isShowing()){
			mLoginWaitingDialog.show();
		}
	}
	
	private void dismissLoginWaitingDialog(){
		if(mLoginWaitingDialog != null){
			mLoginWaitingDialog.dismiss();
		}
	}

	@Override
	public void adsResult(Object object) {
		// Only the first ad is shown, loaded from the server base plus its picture path, with a
		// bundled drawable on error; adsBean keeps it for the tap handler.
		if (object instanceof List) {
			mViewAds.setVisibility(View.VISIBLE);
			List<AdsBean> items = (List<AdsBean>) object;
			if (object != null && items.size() > 0) {
				adsBean = items.get(0);
				mViewAds.setVisibility(View.VISIBLE);
				String url = String.format("%s/%s", "https://rental.example", adsBean.getPicUrl());
				kjb.displayWithErrorBitmap(mIvAds, url, R.drawable.ads);
			}
		}
	}

	public boolean isChangeCity(String locatedCity){
		// Exact string comparison of the located city with the selected one.
		boolean isChange = false;
		String city = App.getCity();
		if(!locatedCity.equals(city)){
			isChange = true;
		}
		return isChange;
	}

	public  void drawMap(){
		// Frames the active cache: one marker centres on it (charging also zooms to 10), several
		// fit the built bounds with 13 px padding, and none starts a district search for the
		// selected city whose callback centres the map.
		if(mShowMode == MainDialog.CHGORPONIT.POINT){
			if(pointCache.size() == 1){
				PointBean item = (PointBean)(pointCache.valueAt(0).getMarker().getObject());
				LatLng latLng = new LatLng(item.getLat(), item.getLng());
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				Logger.i("meimei","应该切换到这里");
			}
			if(pointCache.size() > 1){
				// Every marker kept in the cache was added to this builder in the last result, so
				// with more than one cached marker the bounds hold at least two points.
				LatLngBounds bounds = pointBuilder.build();
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,13));
				Logger.i("meimei","自动缩放");
			}
			if(pointCache.size() ==0 ){
				DistrictSearch search = new DistrictSearch(this);
				DistrictSearchQuery query = new DistrictSearchQuery();
				query.setKeywords(App.getCity());
				query.setKeywordsLevel(DistrictSearchQuery.KEYWORDS_CITY);
				query.setShowBoundary(true);
				search.setQuery(query);
				search.setOnDistrictSearchListener(this);

				search.searchDistrictAsyn();
				Logger.i("meimei", App.getCity() + " ");
				Logger.i("meimei","没有数据，随便切换到某地点");
			}
		}else{
			if(stationCache.size() == 1){
				StationBean item = (StationBean)(stationCache.valueAt(0).getMarker().getObject());
				LatLng latLng = new LatLng(item.getLat(), item.getLng());
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				aMap.moveCamera(CameraUpdateFactory.zoomTo(10.0f));
			}
			if(stationCache.size() > 1){
				LatLngBounds bounds = chargeBuilder.build();
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,13));
			}
			if(stationCache.size() ==0 ){
				DistrictSearch search = new DistrictSearch(this);
				DistrictSearchQuery query = new DistrictSearchQuery();
				query.setKeywords(App.getCity());
				query.setKeywordsLevel(DistrictSearchQuery.KEYWORDS_CITY);
				query.setShowBoundary(true);
				search.setQuery(query);
				search.setOnDistrictSearchListener(this);

				search.searchDistrictAsyn();
			}
		}
		if(firstRun && location != null){
			Logger.i("second","网络请求发送");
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
						PointResp resp = Helper.getEntity(body, PointResp.class);
						if (resp != null && resp.getCode() == 0) {
							PointBean bean = resp.getData().getPoint();
							showSearchResult(bean);
						}
					}
				}
			});
			firstRun = false;
		}
	}
}
