/* Stand-in for AMap's AMap controller (map renderer not available here): keeps markers,
   the camera and the listeners in memory and calls the app's listeners as the real map would.
   Camera callbacks, the loaded callback and animation ends come later on the main looper (a
   camera change that doesn't move the camera only finishes the CancelableCallback). With
   my-location enabled the map activates the app's LocationSource, or, without one, locates
   itself through AMapLocationClient (fixes carry extras errorCode/errorInfo/locationType); each
   fix goes to OnMyLocationChangeListener. Since nothing is rendered, a test taps the map through
   performMarkerClick/performInfoWindowClick and finds markers with
   getMapScreenMarkers(). */
package com.amap.api.maps;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    private static final long DEFAULT_ANIMATION_MS = 250;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(39.90923, 116.397428), 10f);
    private boolean trafficEnabled;
    private boolean loaded;

    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMyLocationChangeListener myLocationChangeListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private long myLocationInterval = 1000;
    private AMapLocationClient ownLocationClient;
    private boolean firstFix;

    /** Handed to the LocationSource: records the fix and reports it, as the map's blue dot would. */
    private final LocationSource.OnLocationChangedListener locationSink = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!myLocationEnabled) {
                return;
            }
            if (location != null) {
                boolean center = myLocationType == LOCATION_TYPE_LOCATE ? firstFix
                        : myLocationType >= 2 && myLocationType <= 4;
                firstFix = false;
                if (center) {
                    moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                }
            }
            if (myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The type is ignored here, since nothing is drawn; AMap switches the base map (normal,
     * satellite and so on) for it.
     */
    public void setMapType(int type) {
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    // ---- markers and circles

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options) {
            @Override
            public void showInfoWindow() {
                for (Marker other : markers) {
                    if (other != this) {
                        other.hideInfoWindow();
                    }
                }
                super.showInfoWindow();
                if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(this) == null) {
                    infoWindowAdapter.getInfoContents(this);
                }
            }

            @Override
            public void remove() {
                super.remove();
                markers.remove(this);
            }
        };
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        // The circle is only built: the map neither keeps nor draws it, while AMap adds it as an
        // overlay that stays until it is removed or the map is cleared.
        Circle circle = new Circle(options) {
        };
        return circle;
    }

    /** Removes all markers (circles and the my-location dot are not kept here). */
    public void clear(boolean keepMyLocationOverlay) {
        for (Marker marker : new ArrayList<Marker>(markers)) {
            marker.remove();
        }
    }

    /** The markers currently on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        // Every added marker is returned whatever the camera shows, unlike AMap, which returns
        // only the markers inside the visible screen area.
        return new ArrayList<Marker>(markers);
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        changeCamera(update, durationMs, callback);
    }

    private void changeCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        final CameraPosition next = update.apply(camera, width, height);
        final boolean moved = !next.target.equals(camera.target) || next.zoom != camera.zoom;
        // The camera takes its end position at once, so getCameraPosition() during an animation
        // already returns the target; in AMap the position moves step by step over the animation.
        camera = next;
        if (moved) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(next);
                    }
                }
            });
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (moved && cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(next);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, Math.max(0, durationMs));
    }

    // ---- listeners

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * The listener is dropped here, so onMapClick is never called; AMap calls it on each tap on
     * the map that doesn't hit a marker.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /** A tap on the marker: the listener first; if it doesn't consume it, centre and show its info window. */
    public void performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        if (marker.getPosition() != null) {
            animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
        }
        marker.showInfoWindow();
    }

    /** A tap on a shown info window. */
    public void performInfoWindowClick(Marker marker) {
        if (markers.contains(marker) && marker.isInfoWindowShown() && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    // ---- my location

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled) {
            stopLocating();
        }
        locationSource = source;
        if (myLocationEnabled) {
            startLocating();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            startLocating();
        } else {
            stopLocating();
        }
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationType = style.getMyLocationType();
        myLocationInterval = style.getInterval();
    }

    private void startLocating() {
        firstFix = true;
        if (locationSource != null) {
            locationSource.activate(locationSink);
            return;
        }
        ownLocationClient = new AMapLocationClient(view.getContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(myLocationInterval);
        ownLocationClient.setLocationOption(option);
        ownLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                Bundle extras = new Bundle();
                extras.putInt("errorCode", location.getErrorCode());
                extras.putString("errorInfo", location.getErrorInfo());
                extras.putInt("locationType", location.getErrorCode() == 0 ? 1 : 0);
                location.setExtras(extras);
                locationSink.onLocationChanged(location);
            }
        });
        ownLocationClient.startLocation();
    }

    private void stopLocating() {
        if (ownLocationClient != null) {
            ownLocationClient.onDestroy();
            ownLocationClient = null;
        } else if (locationSource != null) {
            locationSource.deactivate();
        }
    }

    // ---- called by MapView

    void loaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    void destroy() {
        if (myLocationEnabled) {
            stopLocating();
            myLocationEnabled = false;
        }
        handler.removeCallbacksAndMessages(null);
    }
}
