package com.evtatra.demo4rent.util;

import com.amap.api.maps.model.LatLng;
import com.evtatra.demo4rent.extend.map.CoordinateConvertUtil;
import com.evtatra.demo4rent.obj.bean.Gps;

/**
 * Map (GCJ-02) positions back to GPS (WGS-84), the inverse of CoordinateConvertUtil.
 */
public class PositionUtil {

    /**
     * The offset CoordinateConvertUtil adds varies slowly with position, so the WGS-84 point is
     * found by taking the offset off again and refining the guess until it maps onto the given
     * point (a few steps reach well below a centimetre). Points outside China are not offset.
     */
    public static Gps gcj_To_Gps84(double lat, double lon) {
        if (CoordinateConvertUtil.outOfChina(lat, lon)) {
            return new Gps(lat, lon);
        }
        double wgLat = lat;
        double wgLon = lon;
        for (int i = 0; i < 10; i++) {
            LatLng gcj = CoordinateConvertUtil.transformFromWGSToGCJ(new LatLng(wgLat, wgLon));
            double dLat = gcj.latitude - lat;
            double dLon = gcj.longitude - lon;
            wgLat -= dLat;
            wgLon -= dLon;
            if (Math.abs(dLat) < 1e-9 && Math.abs(dLon) < 1e-9) {
                break;
            }
        }
        return new Gps(wgLat, wgLon);
    }
}
