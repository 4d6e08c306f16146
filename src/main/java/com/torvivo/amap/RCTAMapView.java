/*
 * Wraps an AMap MapView in a FrameLayout so React Native can show a map, place custom bitmap
 * markers, follow the user's position and plan walking routes. The map and its settings are built
 * only when the view is attached to a window and are destroyed on detach, so every method that
 * uses aMap needs the view to be attached first. Position fixes flow from onMyLocationChange
 * through an asynchronous reverse geocode to onRegeocodeSearched. Walk queries flow from
 * walkRouteQuery to onWalkRouteSearched. Both paths report to JavaScript through sendEvent on two
 * named device-event channels, and markers added while pageSource is "index" are kept in a list
 * that the point-click listener restyles by z-index.
 */
package com.torvivo.amap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.cpih.zulin.R;
import com.evnebex.core.utils.AppActivityUtils;
import com.torvivo.amap.util.SensorEventHelper;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class RCTAMapView extends FrameLayout implements AMap.OnMyLocationChangeListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener {
	/**
	 * Channel for location results: a failure payload carries only errorCode, while a success adds
	 * latitude, longitude, city and district.
	 */
	public final String locationEventEmitter = "AMapLocationEventEmitter";
	/**
	 * Shared channel for map events; the mti key in each payload tells JS which event it is, such
	 * as onMapLoaded, onPointClick, onMarkerClick, onPointInfoWindowClick or walkRouteQuery.
	 */
	public final String eventEmitter = "AMapEventEmitter";
	private ThemedReactContext themedReactContext;
	private MapView mapView;
	private AMap aMap;
	private boolean showLocation;
	private UiSettings mapUiSettings;
	private SensorEventHelper mSensorHelper;
	private ViewGroup.LayoutParams PARAM;
	private boolean zoomControls;
	private boolean zoomGestures;
	private boolean scaleControls;
	private boolean compassEnable;
	private GeocodeSearch geocodeSearch;
	private LatLng location;
	private MarkerOptions markerOption;
	/**
	 * Drawable name of the image pinned over the map centre; null or empty means no image. Only
	 * init and onLayout read it, so it has to be set before the view is attached.
	 */
	private String centerMarker = "";
	private int HEIGHT;
	private int WIDTH;
	private int viewWidth;
	private int viewHeight;
	private ImageView centerView;
	private RouteSearch routeSearch;
	private Circle mCircle;
	private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
	private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
	/**
	 * Zoom applied when the map is built and by the two-argument setCenterCoordinate; changing it
	 * after attach does not move the camera by itself.
	 */
	private double zoomLevel;
	private int PAGESIZE;
	private static int SCROLL_BY_PX = 1;
	private float RADIUS;
	/**
	 * Markers in the order addMarker created them, filled only when pageSource is "index"; the
	 * point-click listener reads this list and the point array at the same positions.
	 */
	private ArrayList<Marker> markers;
	/**
	 * Only the exact value "index" turns on marker tracking in addMarker and clearOverlay.
	 */
	private String pageSource;

	/**
	 * Sets defaults only; no map exists until init runs on attach, so these values are what
	 * setMapOptions applies.
	 */
	public RCTAMapView(ThemedReactContext context) {
		super(context);
		PAGESIZE = 10;
		RADIUS = 10;
		zoomLevel = 18;
		showLocation = true;
		zoomControls = false;
		zoomGestures = true;
		scaleControls = true;
		compassEnable = false;
		pageSource = "";
		markers = new ArrayList<>();
		themedReactContext = context;
		centerView = new ImageView(context);
		Resources resources = context.getResources();
		resources.getDisplayMetrics();
		PARAM = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setCenterMarker(String centerMarker) {
		this.centerMarker = centerMarker;
	}

	public void setZoomLevel(double zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	/**
	 * Emits through the React Native device event emitter; the view was built with a
	 * ThemedReactContext, which is a ReactContext, so the cast holds.
	 */
	public void sendEvent(String eventName, @Nullable WritableMap params) {
		ReactContext reactContext = (ReactContext) getContext();
		if (reactContext != null) {
			reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
					emit(eventName, params);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (centerMarker != null && !"".equals(centerMarker)) {
			HEIGHT = this.getHeight();
			WIDTH = this.getWidth();
			// centerView was given plain ViewGroup.LayoutParams in init, but addView inside this
			// FrameLayout converts them, which is why the cast to FrameLayout.LayoutParams holds
			// here.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) centerView.getLayoutParams();
			viewWidth = centerView.getMeasuredWidth();
			viewHeight = centerView.getMeasuredHeight();
			// Centres the image horizontally and puts its bottom edge on the view's vertical
			// centre. For example, a 1080x1920 view with a 60x80 image gives left 540-30=510 and
			// top 960-80=880.
			layoutParams.setMargins(WIDTH / 2 - viewWidth / 2, HEIGHT / 2 - viewHeight, 0, 0);
			centerView.setLayoutParams(layoutParams);
		}
		// Margins are updated before the FrameLayout lays out its children, so this pass already
		// uses them.
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onAttachedToWindow() {
		// Builds a new map on every attach, before the default attach handling runs.
		init();
		super.onAttachedToWindow();
	}

	private void init() {

		mSensorHelper = new SensorEventHelper(themedReactContext);
		if (mSensorHelper != null) {
			mSensorHelper.registerSensorListener();
		}

		mapView = new MapView(themedReactContext);
		mapView.setLayoutParams(PARAM);
		addView(mapView);
		// onCreate has to run before setMapOptions asks the MapView for its AMap; the null bundle
		// means no saved map state is restored.
		mapView.onCreate(null);
		if (centerMarker != null && !"".equals(centerMarker)) {
			centerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			centerView.setImageResource(getImageId(centerMarker));
			// Index 1 places the image right after the MapView at index 0, so it draws on top of
			// the map.
			addView(centerView, 1);
		}

		setMapOptions();
	}

	/**
	 * Rotation gestures and the built-in location button are always off here; the zoom buttons,
	 * zoom gestures, scale bar and compass follow fields that start with the constructor defaults.
	 */
	private void setMapOptions() {
		aMap = mapView.getMap();
		aMap.setMapType(1);
		mapUiSettings = aMap.getUiSettings();
		//缩放级别控制按钮
		mapUiSettings.setZoomControlsEnabled(zoomControls);
		//缩放级别控制按钮位置
		mapUiSettings.setZoomPosition(1);
		//高德图标位置
		mapUiSettings.setLogoPosition(0);
		//指南针
		mapUiSettings.setCompassEnabled(compassEnable);
		//禁用旋转手势
		mapUiSettings.setRotateGesturesEnabled(false);
		//缩放手势
		mapUiSettings.setZoomGesturesEnabled(zoomGestures);
		//设置缩放比例控件
		mapUiSettings.setScaleControlsEnabled(scaleControls);
		//禁用定位按钮
		mapUiSettings.setMyLocationButtonEnabled(false);

		//设置缩放
		setZoomLv(zoomLevel);
		//设置变化监听
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMyLocationChangeListener(this);
		aMap.setOnMapLoadedListener(this);

		// The style sets an update interval of 20000. Each fix then arrives in onMyLocationChange,
		// which is registered just above.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.interval(20000);
		myLocationStyle.myLocationType(5);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(showLocation);

		// Reverse-geocode results for position fixes come back to onRegeocodeSearched on this
		// view.
		geocodeSearch = new GeocodeSearch(themedReactContext);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * Looks up a drawable by name in the app's own package; Resources.getIdentifier returns 0 when
	 * no such drawable exists.
	 */
	private int getImageId(String value) {
		return themedReactContext.getResources().getIdentifier(value, "drawable", themedReactContext.getApplicationInfo().packageName);
	}

	/**
	 * Animates over a fixed 1000 ms and reports finish or cancel through the callback.
	 */
	private void animateCamera(CameraUpdate cameraUpdate, AMap.CancelableCallback cancelableCallback) {
		aMap.animateCamera(cameraUpdate, 1000, cancelableCallback);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The MapView gets a null bundle, so none of its state goes into the Parcelable returned
		// here.
		mapView.onSaveInstanceState(null);
		return super.onSaveInstanceState();
	}




	@Override
	protected void onDetachedFromWindow() {
		// Once onDestroy is called the MapView cannot be reused; a later reattach runs init again
		// and builds a fresh one, adds the center image again and registers a new sensor listener.
		removeView(mapView);
		removeView(centerView);
		mapView.onDestroy();
		if (mSensorHelper != null) {
			mSensorHelper.unRegisterSensorListener();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			mapView.onResume();
		} else {
			mapView.onPause();
		}

	}

	public LatLng getCenterLocation() {
		// The camera target is the map centre, the same point the centre image's bottom edge rests
		// on.
		return aMap.getCameraPosition().target;
	}

	/**
	 * Moves the camera at once, without animation; the zoom given here is not stored in zoomLevel.
	 */
	public void setCenterCoordinate(double latitude, double longitude, double zoom) {
		LatLng center = new LatLng(latitude, longitude);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, (float) zoom));

	}

	public void setCenterCoordinate(double latitude, double longitude) {
		LatLng center = new LatLng(latitude, longitude);
		// Uses the stored zoomLevel, so an earlier setZoomLevel call takes effect here.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, (float) zoomLevel));
	}

	public void setZoomLv(double zoomLv) {
		// Changes only the zoom and keeps the current centre; zoomLv is not saved into zoomLevel.
		aMap.moveCamera(CameraUpdateFactory.zoomTo((float) zoomLv));
	}

	public void clearOverlay() {
		aMap.clear(true);
		// The list is cleared only for the "index" page, the only case in which addMarker fills
		// it, so list positions stay aligned with the markers added after the clear.
		if (pageSource.equals("index")) {
			if (markers != null) markers.clear();
		}
	}

	public void addMarker(ReadableMap markerInfo) {
		// Keys are read only when present; a missing coordinate stays -1 and a missing icon stays
		// null, which the check below rejects.
		double latitude = -1, longitude = -1;
		String title = null, subTitle = null;
		float zIndex = -1;
		String icon = null;
		String tab = "";
		boolean isShowNearest = false;
		if (markerInfo.hasKey("latitude")) {
			latitude = markerInfo.getDouble("latitude");
		}
		if (markerInfo.hasKey("longitude")) {
			longitude = markerInfo.getDouble("longitude");
		}
		if (markerInfo.hasKey("title")) {
			title = markerInfo.getString("title");
		}
		if (markerInfo.hasKey("subtitle")) {
			subTitle = markerInfo.getString("subtitle");
		}
		if (markerInfo.hasKey("icon")) {
			icon = markerInfo.getString("icon");
		}
		if (markerInfo.hasKey("tab")) {
			tab = markerInfo.getString("tab");
		}
		if (markerInfo.hasKey("zIndex")) {
			// The int from JS becomes the marker's z-index, which also serves as its identity:
			// events send it as idx, and setOnPointClickListener reads it back as a list position.
			zIndex = markerInfo.getInt("zIndex");
		}
		if (markerInfo.hasKey("isShowNearest")) {
			isShowNearest = markerInfo.getBoolean("isShowNearest");
		}
		// Any negative coordinate, including the -1 left by a missing key, or a missing icon makes
		// the call log and add nothing.
		if (latitude < 0 || longitude < 0 || icon == null) {
			Log.i("", "原生：参数不对");
		} else {
			LatLng point = new LatLng(latitude, longitude);
			LatLng desLatLng = point;
			// With isCoordinateConvert true, the point is treated as GPS and converted into the
			// map's coordinate system; otherwise it is used as given.
			if (markerInfo.hasKey("isCoordinateConvert") && markerInfo.getBoolean("isCoordinateConvert")) {//地图参数
				CoordinateConverter converter = new CoordinateConverter(themedReactContext);
// CoordType.GPS 待转换坐标类型
				converter.from(CoordinateConverter.CoordType.GPS);
// sourceLatLng待转换坐标
				converter.coord(point);
				desLatLng = converter.convert();
			}
			markerOption = new MarkerOptions();
			markerOption.position(desLatLng);
			if (title != null && title.length() > 0)
				markerOption.title(title);
			if (subTitle != null && subTitle.length() > 0)
				markerOption.snippet(subTitle);
			if (zIndex > -1)
				markerOption.zIndex(zIndex);
			markerOption.draggable(false);//不开启
			// The nearest point uses the drawable named icon plus _selected, so an icon value x
			// becomes x_selected, and it is drawn with the larger layout.
			if (isShowNearest) {
				icon = icon + "_selected";
			}
			int  resourceId = themedReactContext.getResources().getIdentifier(icon, "drawable", themedReactContext.getApplicationInfo().packageName);
			//显示自定义样式的 marker
			View markerView;
			if (isShowNearest) {
				markerView = View.inflate(themedReactContext, R.layout.marker_big_point, null);
			} else {
				markerView = View.inflate(themedReactContext, R.layout.marker_point, null);
			}
			TextView textView =  markerView.findViewById(R.id.num);
			ImageView imageView =  markerView.findViewById(R.id.icon);
			textView.setText(tab);
			// Tab text colour: "建" and "满" share one colour, "关" has its own, and every other tab,
			// including the empty default, gets a third.
			if("建".equals(tab) || "满".equals(tab)){
				textView.setTextColor(Color.parseColor("#9C9C9C"));
			}else if("关".equals(tab)){
				textView.setTextColor(Color.parseColor("#E66E6E"));
			}else{
				textView.setTextColor(Color.parseColor("#3EAF71"));
			}
			imageView.setImageResource(resourceId);
			Bitmap viewbitmap = AppActivityUtils.convertViewToBitmap(markerView);
			markerOption.icon(BitmapDescriptorFactory.fromBitmap(viewbitmap));
			markerOption.setFlat(true);
			Marker marker = aMap.addMarker(markerOption);
			// Marking the nearest point sends JS the same onPointClick event a tap would send,
			// with this marker's z-index as idx, and then opens its info window.
			if (isShowNearest) {
				WritableMap params = Arguments.createMap();
				params.putString("mti", "onPointClick");
				params.putDouble("idx", marker.getZIndex());
				sendEvent(eventEmitter, params);
				//显示最近点
				marker.showInfoWindow();
			}

			if (pageSource.equals("index")) {
				markers.add(marker);
			}


		}
	}

	/**
	 * Sends every marker tap to JS as onMarkerClick, with the snippet as type and the z-index as
	 * idx; returning true consumes the tap. Setting this replaces the marker listener that
	 * setOnPointClickListener sets, and the reverse is also true.
	 */
	public void setOnMarkerClickListener() {
		AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				WritableMap params = Arguments.createMap();
				params.putString("mti", "onMarkerClick");
				params.putString("type", marker.getSnippet());
				params.putDouble("idx", marker.getZIndex());
				sendEvent(eventEmitter, params);
				return true;
			}
		};
		aMap.setOnMarkerClickListener(onMarkerClickListener);
	}

	/**
	 * A tap on a marker whose info window is open is reported as onPointInfoWindowClick. Otherwise
	 * the tapped marker becomes the selected one: it is redrawn large with its _selected icon,
	 * every other tracked marker is redrawn small, onPointClick is sent and its info window opens.
	 * A tap on a marker without a title is consumed but does nothing.
	 */
	public void setOnPointClickListener(ReadableArray pointList) {
		AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				String title = marker.getTitle();
				if (title != null && markers != null) {
					if (marker.isInfoWindowShown()) {
						WritableMap params = Arguments.createMap();
						params.putString("mti", "onPointInfoWindowClick");
						params.putDouble("idx", marker.getZIndex());
						sendEvent(eventEmitter, params);
					} else {
						// The z-index is used as a list position. For example, with three tracked
						// markers and a tap on z-index 1, entries 0 and 2 get the small layout
						// from pointList items 0 and 2, and entry 1 gets the large one. pointList
						// needs at least as many items as markers, each with icon and tab.
						int index = (int) marker.getZIndex();
						for (int i = 0; i < markers.size(); i++) {
							Marker thisMarker = markers.get(i);
							ReadableMap thisPoint = pointList.getMap(i);
							String iconName = thisPoint.getString("icon");
							String tabName = thisPoint.getString("tab");
							View markerView;
							if (index == i) {
								markerView = View.inflate(themedReactContext, R.layout.marker_big_point, null);
								// Restyles the tapped marker object itself, so the large icon
								// always lands on the marker that was tapped.
								thisMarker = marker;
								iconName = iconName + "_selected";
							} else {
								markerView = View.inflate(themedReactContext, R.layout.marker_point, null);
							}
							int resourceId = themedReactContext.getResources().getIdentifier(iconName, "drawable", themedReactContext.getApplicationInfo().packageName);
							TextView textView =markerView.findViewById(R.id.num);
							ImageView imageView = markerView.findViewById(R.id.icon);
							textView.setText(tabName);
							if("建".equals(tabName) || "满".equals(tabName)){
								textView.setTextColor(Color.parseColor("#9C9C9C"));
							}else if("关".equals(tabName)){
								textView.setTextColor(Color.parseColor("#E66E6E"));
							}else{
								textView.setTextColor(Color.parseColor("#3EAF71"));
							}
							imageView.setImageResource(resourceId);
							Bitmap viewbitmap = AppActivityUtils.convertViewToBitmap(markerView);
							thisMarker.setIcon(BitmapDescriptorFactory.fromBitmap(viewbitmap));
						}
						WritableMap params = Arguments.createMap();
						params.putString("mti", "onPointClick");
						params.putDouble("idx", marker.getZIndex());
						sendEvent(eventEmitter, params);
						marker.showInfoWindow();
					}
				}
				return true;
			}
		};
		// A tap on an open info window sends the same onPointInfoWindowClick event as a second tap
		// on its marker.
		AMap.OnInfoWindowClickListener onInfoWindowClickListener = new AMap.OnInfoWindowClickListener() {
			public void onInfoWindowClick(Marker marker) {
				WritableMap params = Arguments.createMap();
				params.putString("mti", "onPointInfoWindowClick");
				params.putDouble("idx", marker.getZIndex());
				sendEvent(eventEmitter, params);
			}
		};
		aMap.setOnMarkerClickListener(onMarkerClickListener);
		aMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
	}

	/**
	 * Draws a circle with a stroke width of 1 and the class's stroke and fill colours; mCircle
	 * keeps only the circle added most recently.
	 */
	private void addCircle(LatLng latlng, float radius) {
		CircleOptions options = new CircleOptions();
		options.strokeWidth(1f);
		options.fillColor(FILL_COLOR);
		options.strokeColor(STROKE_COLOR);
		options.center(latlng);
		options.radius(radius);
		mCircle = aMap.addCircle(options);
	}

	/**
	 * The camera callbacks are registered in setMapOptions but report nothing to JS.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
	}

	@Override
	public void onMyLocationChange(Location location) {
		// 定位回调监听
		if (location != null) {
			Bundle bundle = location.getExtras();
			if (bundle != null) {
				int errorCode = bundle.getInt("errorCode");
				String errorInfo = bundle.getString("errorInfo");
				// 定位类型
				int locationType = bundle.getInt("locationType");
				Log.e("amap", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType);
				if (errorCode == 0) {
					double latitude = location.getLatitude();
					double longitude = location.getLongitude();
					Log.e("amap", "坐标：" + latitude + "," + longitude);
					LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
					RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示坐标系
					geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
				} else {
					WritableMap params = Arguments.createMap();
					params.putInt("errorCode", errorCode);
					sendEvent(locationEventEmitter,params);
					Log.e("amap", "定位失败");
				}
			} else {
				Log.e("amap", "定位信息， bundle is null ");
			}
		} else {
			WritableMap params = Arguments.createMap();
			params.putInt("errorCode", 99);
			sendEvent(locationEventEmitter,params);
			Log.e("amap", "定位失败");
		}
	}

	@Override
	public void onMapLoaded() {
		WritableMap params = Arguments.createMap();
		params.putString("mti", "onMapLoaded");
		sendEvent(eventEmitter, params);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Coordinates are read back from the query rather than the address, so JS gets the fix
		// that was looked up. A null result, address or query sends nothing, and neither does any
		// code other than 1000.
		if (rCode == 1000) {// rCode是返回码，1000表示解析成功
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeQuery() != null) {
				double latitude = result.getRegeocodeQuery().getPoint().getLatitude();
				double longitude = result.getRegeocodeQuery().getPoint().getLongitude();
				String locCity = result.getRegeocodeAddress().getCity();
				String locDistrict = result.getRegeocodeAddress().getDistrict();
				WritableMap params = Arguments.createMap();
				params.putInt("errorCode", 0);
				params.putDouble("latitude", latitude);
				params.putDouble("longitude", longitude);
				params.putString("locCity", locCity);
				params.putString("locDistrict", locDistrict);
				sendEvent(locationEventEmitter, params);
			}
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		// Only the first path is reported, with distance and duration cut to whole ints, so 1234.9
		// becomes 1234; an empty path list sends nothing. Apart from success, only code 3003 gets
		// a reply, with code -1 and a message; every other code sends nothing.
		if (errorCode == 1000) {
			// 路线计算成功
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					final WalkPath walkPath = result.getPaths()
							.get(0);
					final int distance = (int) walkPath.getDistance();
					final int duration = (int) walkPath.getDuration();
					WritableMap params = Arguments.createMap();
					params.putString("mti", "walkRouteQuery");
					params.putInt("code", 0);
					params.putInt("duration", duration);
					params.putInt("distance", distance);
					sendEvent(eventEmitter, params);
				}
			}
		} else if (errorCode == 3003) {
			WritableMap params = Arguments.createMap();
			params.putString("mti", "walkRouteQuery");
			params.putInt("code", -1);
			params.putString("message", "步行算路起点、终点距离过长导致算路失败");
			sendEvent(eventEmitter, params);
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {

	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

	}



	@Override
	public void onRideRouteSearched(RideRouteResult result, int errorCode) {

	}

	/**
	 * Creates the RouteSearch on first use and reuses it after that, so repeated walk queries
	 * share one listener registration.
	 */
	public void initRouteSearch() {
		if (routeSearch == null) {
			routeSearch = new RouteSearch(themedReactContext);
			routeSearch.setRouteSearchListener(this);
		}

	}

	public void walkRouteQuery(double startLatitude,
							   double startLongitude,
							   double endLatitude,
							   double endLongitude,
							   boolean isCoordinateConvert){
		// Only the end point is converted from GPS when isCoordinateConvert is set; the start is
		// used as given, so it is expected in map coordinates. Mode 0 is passed to WalkRouteQuery,
		// and the result arrives in onWalkRouteSearched.
		initRouteSearch();
		LatLng end = new LatLng(endLatitude, endLongitude);
		double desLatitude = endLatitude;
		double desLongitude = endLongitude;
		if (isCoordinateConvert) {//地图参数
			CoordinateConverter converter = new CoordinateConverter(getContext());
			converter.from(CoordinateConverter.CoordType.GPS);
			converter.coord(end);
			LatLng desLatLng = converter.convert();
			desLatitude = desLatLng.latitude;
			desLongitude = desLatLng.longitude;
		}
		LatLonPoint startPoint = new LatLonPoint(startLatitude, startLongitude);//起点
		LatLonPoint endPoint = new LatLonPoint(desLatitude, desLongitude);//终点
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);//第一个参数表示路径规划的起点和终点，第二个参数表示步行查询模式
		routeSearch.calculateWalkRouteAsyn(query);//异步路径规划步行模式查询
	}

	/**
	 * Set this before adding markers, because addMarker checks it for each marker it creates.
	 */
	public void setPageSource(String pageSource) {
		this.pageSource = pageSource;
	}
}
