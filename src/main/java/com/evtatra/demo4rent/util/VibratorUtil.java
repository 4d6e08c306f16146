package com.evtatra.demo4rent.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

import com.evtatra.demo4rent.App;

/**
 * Short vibration as feedback for car and pole commands, unless the user turned vibration off in the
 * settings (App.vibrateable).
 */
public class VibratorUtil {

    public static void Vibrate(Activity activity, long milliseconds) {
        if (!App.vibrateable || activity == null) {
            return;
        }
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        if (vib != null && vib.hasVibrator()) {
            vib.vibrate(milliseconds);
        }
    }
}
