/* Stand-in for AMap's AMapLocationClient (the device's positioning is not available here): reports
   a fix taken from system properties, read at each fix -
     amap.location.lat / amap.location.lng  (GCJ-02; default 39.9087 / 116.3975, Beijing)
     amap.location.city                     (default "北京市")
     amap.location.errorCode                (default 0; anything else is a failed fix)
   The first fix comes on the main looper right after startLocation(), then one every
   getInterval() ms (at least 1000) of the option set, until stopLocation()/onDestroy(). */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // Schedule the next fix first, so a listener that stops or restarts the client wins.
            handler.postDelayed(this, Math.max(1000L, option.getInterval()));
            if (listener != null) {
                listener.onLocationChanged(readFix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(fix);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation readFix() {
        AMapLocation location = new AMapLocation("lbs");
        int errorCode = (int) number("amap.location.errorCode", 0);
        location.setErrorCode(errorCode);
        location.setTime(System.currentTimeMillis());
        if (errorCode != 0) {
            location.setErrorInfo("location failed (amap.location.errorCode=" + errorCode + ")");
            return location;
        }
        location.setLatitude(number("amap.location.lat", 39.9087));
        location.setLongitude(number("amap.location.lng", 116.3975));
        // Accuracy is always 30 m here, unlike AMap, which reports each fix's own accuracy.
        location.setAccuracy(30f);
        location.setCity(System.getProperty("amap.location.city", "北京市"));
        return location;
    }

    private static double number(String key, double fallback) {
        String value = System.getProperty(key);
        if (value == null) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
