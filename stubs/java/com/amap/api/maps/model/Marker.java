/* Stand-in for AMap's Marker (map SDK not available here): a marker kept in memory by AMap.
   AMap.addMarker makes it (through the protected constructor) and keeps it in its list until
   remove() or AMap.clear(); showing its info window asks the map's InfoWindowAdapter for the view,
   as the real map does. Equality is identity. */
package com.amap.api.maps.model;

import android.graphics.Canvas;

public class Marker {
    private LatLng position;
    private String title;
    private String snippet;
    private final float zIndex;
    private BitmapDescriptor icon;
    private boolean visible = true;
    private boolean infoWindowShown;
    private Object object;

    protected Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        zIndex = options.zIndex;
        icon = options.icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Marks the info window shown; AMap's subclass also hides the others and asks the adapter. */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    /** Draws the marker's image, when shown, with its bottom centre at (x, y) on the map. */
    public void draw(Canvas canvas, float x, float y) {
        if (visible && icon != null) {
            canvas.drawBitmap(icon.bitmap, x - icon.bitmap.getWidth() / 2f, y - icon.bitmap.getHeight(), null);
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Hides the info window; AMap's subclass also takes the marker off the map. */
    public void remove() {
        infoWindowShown = false;
    }
}
