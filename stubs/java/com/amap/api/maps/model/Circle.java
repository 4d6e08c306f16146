/* Stand-in for AMap's Circle (map SDK not available here): a circle kept in memory by AMap, made by
   AMap.addCircle through the protected constructor and dropped by AMap.clear(). */
package com.amap.api.maps.model;

public class Circle {
    private final LatLng center;
    private final double radius;

    protected Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
    }
}
