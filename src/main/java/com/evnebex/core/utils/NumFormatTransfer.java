package com.evnebex.core.utils;

/** Byte helpers of the car's Bluetooth frames (RCTBluetoothForRent): the native screens' {@link com.evtatra.demo4rent.util.NumFormatTransfer}. */
public class NumFormatTransfer extends com.evtatra.demo4rent.util.NumFormatTransfer {
}
