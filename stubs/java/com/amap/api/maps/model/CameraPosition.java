/* Stand-in for AMap's CameraPosition (map SDK not available here): where the map looks (centre and
   zoom level). */
package com.amap.api.maps.model;

/**
 * No tilt or bearing, unlike the SDK.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
