package com.evtatra.demo4rent.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shake detection with the accelerometer: a shake is a jolt of more than SHAKE_G times gravity, and
 * one shake is reported at most once a second. Listening starts when the listener is made; stop()
 * and start() pause and resume it.
 */
public class ShakeListener implements SensorEventListener {
    private static final float SHAKE_G = 2.5f;
    private static final long MIN_INTERVAL_MS = 1000;

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private boolean listening;
    private long lastShakeTime;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    /** Starts listening; does nothing if already listening or the device has no accelerometer. */
    public void start() {
        if (listening || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (listening) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        if (g < SHAKE_G) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastShakeTime < MIN_INTERVAL_MS) {
            return;
        }
        lastShakeTime = now;
        if (onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
