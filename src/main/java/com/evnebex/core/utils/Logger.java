package com.evnebex.core.utils;

/** Debug log of the React Native helpers: the native screens' {@link com.evtatra.demo4rent.util.Logger}. */
public class Logger extends com.evtatra.demo4rent.util.Logger {
}
