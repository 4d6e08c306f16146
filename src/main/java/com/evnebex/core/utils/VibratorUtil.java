package com.evnebex.core.utils;

/** Short vibration on the car's Bluetooth answers (RCTBluetoothForRent): the native screens' {@link com.evtatra.demo4rent.util.VibratorUtil}. */
public class VibratorUtil extends com.evtatra.demo4rent.util.VibratorUtil {
}
