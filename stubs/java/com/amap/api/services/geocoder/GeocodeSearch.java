/* Stand-in for AMap's GeocodeSearch (search server not available here): a working reverse
   geocoder over the classpath resource amap/districts.txt - a point is named after the district
   whose centre is nearest (within 50 km; farther points get empty city and district) and that
   district's city. The answer comes on the main looper with the 1000-series codes of the SDK
   generation RCTAMapView was written for: 1000 = success, 1901 = no point. */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceData;

public class GeocodeSearch {
    private static final int SUCCESS = 1000;
    private static final int INVALID_PARAMS = 1901;
    private static final double MAX_DISTRICT_DISTANCE_M = 50000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        ServiceData.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                // Only the point is read; the radius and coordinate type are ignored, whereas AMap
                // searches within that radius.
                LatLonPoint p = query == null ? null : query.getPoint();
                if (p == null) {
                    target.onRegeocodeSearched(null, INVALID_PARAMS);
                    return;
                }
                ServiceData.District nearest = null;
                double best = MAX_DISTRICT_DISTANCE_M;
                for (ServiceData.District d : ServiceData.districts()) {
                    double metres = ServiceData.distance(p.getLatitude(), p.getLongitude(), d.lat, d.lng);
                    if ("district".equals(d.level) && metres <= best) {
                        best = metres;
                        nearest = d;
                    }
                }
                RegeocodeAddress address = nearest == null ? new RegeocodeAddress("", "")
                        : new RegeocodeAddress(nearest.city, nearest.name);
                target.onRegeocodeSearched(new RegeocodeResult(query, address), SUCCESS);
            }
        });
    }
}
