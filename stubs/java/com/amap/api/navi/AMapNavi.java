/* Stand-in for AMap navi's AMapNavi engine (navigation engine not available here): plans a
   straight-line route from the start through any way points to the destination and reports it
   to the listener on the main looper: onInitNaviSuccess when the listener is set;
   onCalculateRouteSuccess, or onCalculateRouteFailure(3) without a start point / (6) without a
   destination, after calculate*Route; startNavi -> onStartNavi, onLocationChange at the start and
   the spoken start (onGetNavigationText: the route's length).
   In EmulatorNaviMode the vehicle then reaches the destination after route length / emulator
   speed: onLocationChange there, onArriveDestination, onEndEmulatorNavi. In GPSNaviMode the
   device stays where it is, so navigation just runs until stopNavi() or destroy(). */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;

    private static final int ERROR_START_POINT = 3;
    private static final int ERROR_END_POINT = 6;
    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapNaviListener listener;
    private int emulatorSpeedKmh = 60;
    private List<NaviLatLng> route;      // start, way points, destination
    private double routeMetres;

    private final Runnable arrive = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChange(new AMapNaviLocation(route.get(route.size() - 1)));
                listener.onArriveDestination();
                listener.onEndEmulatorNavi();
            }
        }
    };

    private AMapNavi() {
    }

    /**
     * The context is ignored here, unlike AMap's AMapNavi, which builds its engine from it.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AMapNavi.this.listener != null) {
                    AMapNavi.this.listener.onInitNaviSuccess();
                }
            }
        });
    }

    public void setEmulatorNaviSpeed(int speedKmh) {
        if (speedKmh > 0) {
            emulatorSpeedKmh = speedKmh;
        }
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        NaviLatLng start = from == null || from.isEmpty() ? null : from.get(0);
        NaviLatLng end = to == null || to.isEmpty() ? null : to.get(to.size() - 1);
        return plan(start, wayPoints, end);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return plan(from, null, to);
    }

    private boolean plan(NaviLatLng start, List<NaviLatLng> wayPoints, NaviLatLng end) {
        handler.removeCallbacks(arrive);
        final int error = start == null ? ERROR_START_POINT : end == null ? ERROR_END_POINT : 0;
        if (error == 0) {
            List<NaviLatLng> points = new ArrayList<NaviLatLng>();
            points.add(start);
            if (wayPoints != null) {
                for (NaviLatLng p : wayPoints) {
                    if (p != null) {
                        points.add(p);
                    }
                }
            }
            points.add(end);
            double metres = 0;
            for (int i = 1; i < points.size(); i++) {
                metres += distance(points.get(i - 1), points.get(i));
            }
            route = points;
            routeMetres = metres;
        } else {
            route = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error == 0) {
                    listener.onCalculateRouteSuccess();
                } else {
                    listener.onCalculateRouteFailure(error);
                }
            }
        });
        return true;
    }

    public boolean startNavi(final int mode) {
        if (route == null) {
            return false;
        }
        handler.removeCallbacks(arrive);
        final NaviLatLng start = route.get(0);
        final double metres = routeMetres;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStartNavi(mode);
                    listener.onLocationChange(new AMapNaviLocation(start));
                    listener.onGetNavigationText(1, String.format("开始导航, 全程%.1f公里", metres / 1000));
                }
            }
        });
        if (mode == EmulatorNaviMode) {
            handler.postDelayed(arrive, (long) (routeMetres / (emulatorSpeedKmh / 3.6) * 1000));
        }
        return true;
    }

    public void stopNavi() {
        handler.removeCallbacks(arrive);
    }

    /** Ends the engine: it forgets its listener, and getInstance makes a new one. */
    public void destroy() {
        stopNavi();
        listener = null;
        synchronized (AMapNavi.class) {
            instance = null;
        }
    }

    private static double distance(NaviLatLng a, NaviLatLng b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
    }
}
