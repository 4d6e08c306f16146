package com.evtatra.demo4rent.obj.bean;

/**
 * A WGS84 coordinate (latitude, longitude), as PositionUtil converts it from the map's GCJ-02.
 */
public class Gps {
    private double wgLat;
    private double wgLon;

    /**
     * Immutable: both values are set once here and only read afterwards.
     */
    public Gps(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }
}
