/* Stand-in for AMap's CameraUpdate (map SDK not available here): a change of centre and/or zoom,
   or "fit these bounds", applied by AMap to its current camera. Bounds are fitted in Web-Mercator
   with 256-pixel tiles over the map view's size. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final LatLng target;      // null: keep the centre
    private final float zoom;         // NaN: keep the zoom
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        if (bounds != null) {
            LatLng sw = bounds.southwest;
            LatLng ne = bounds.northeast;
            double south = mercatorY(sw.latitude);
            double north = mercatorY(ne.latitude);
            newTarget = new LatLng(inverseMercatorY((south + north) / 2), (sw.longitude + ne.longitude) / 2);
            double w = width - 2.0 * padding;
            double h = height - 2.0 * padding;
            if (w > 0 && h > 0) {
                double lngFraction = (ne.longitude - sw.longitude) / 360.0;
                double latFraction = (north - south) / (2 * Math.PI);
                double zx = lngFraction > 0 ? log2(w / 256.0 / lngFraction) : MAX_ZOOM;
                double zy = latFraction > 0 ? log2(h / 256.0 / latFraction) : MAX_ZOOM;
                newZoom = (float) Math.min(zx, zy);
            }
        }
        return CameraPosition.fromLatLngZoom(newTarget, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom)));
    }

    static double mercatorY(double latDeg) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latDeg)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double inverseMercatorY(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
