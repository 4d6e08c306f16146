/* Stand-in for AMap's MapView (map renderer not available here): a plain FrameLayout that draws
   no map, only its markers' images, placed in Web-Mercator with 256-pixel tiles around the
   camera's centre. The lifecycle calls are no-ops except onDestroy(), which stops the map's location and
   pending callbacks; once attached to a window the map counts as loaded (OnMapLoadedListener). */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Saves nothing, unlike the SDK's view, so the camera is not restored after recreation.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (map == null) {
            return;
        }
        CameraPosition camera = map.getCameraPosition();
        double pixelsPerRadian = 256 * Math.pow(2, camera.zoom) / (2 * Math.PI);
        for (Marker marker : map.getMapScreenMarkers()) {
            LatLng p = marker.getPosition();
            if (p == null) {
                continue;
            }
            double x = Math.toRadians(p.longitude - camera.target.longitude) * pixelsPerRadian;
            double y = (CameraUpdate.mercatorY(camera.target.latitude) - CameraUpdate.mercatorY(p.latitude)) * pixelsPerRadian;
            marker.draw(canvas, (float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                getMap().loaded();
            }
        });
    }
}
