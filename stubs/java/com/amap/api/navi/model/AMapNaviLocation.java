/* Stand-in for AMap navi's AMapNaviLocation (navigation engine not available here): where the
   navigation engine puts the vehicle. */
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private final NaviLatLng coord;

    public AMapNaviLocation(NaviLatLng coord) {
        this.coord = coord;
    }

    public NaviLatLng getCoord() {
        return coord;
    }
}
