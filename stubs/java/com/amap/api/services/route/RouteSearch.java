/* Stand-in for AMap's RouteSearch (routing server not available here): working walking routes -
   one path whose length is the great-circle (haversine) distance between the two points and
   whose duration is that length at 1.25 m/s (4.5 km/h), rounded to whole seconds. The answer
   comes on the main looper with the 1000-series codes of the SDK generation RCTAMapView was
   written for: 1000 = success, 1901 = missing point, 3003 = farther than 100 km apart. */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceData;

import java.util.Collections;

public class RouteSearch {
    private static final int SUCCESS = 1000;
    private static final int INVALID_PARAMS = 1901;
    private static final int OVER_DIRECTION_RANGE = 3003;
    private static final double MAX_WALK_M = 100000;
    private static final double WALK_SPEED_M_S = 1.25;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        final OnRouteSearchListener target = listener;
        ServiceData.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                FromAndTo ft = query == null ? null : query.fromAndTo;
                if (ft == null || ft.from == null || ft.to == null) {
                    target.onWalkRouteSearched(null, INVALID_PARAMS);
                    return;
                }
                double metres = ServiceData.distance(ft.from.getLatitude(), ft.from.getLongitude(),
                        ft.to.getLatitude(), ft.to.getLongitude());
                if (metres > MAX_WALK_M) {
                    target.onWalkRouteSearched(null, OVER_DIRECTION_RANGE);
                    return;
                }
                WalkPath path = new WalkPath((float) metres, Math.round(metres / WALK_SPEED_M_S));
                target.onWalkRouteSearched(new WalkRouteResult(Collections.singletonList(path)), SUCCESS);
            }
        });
    }
}
