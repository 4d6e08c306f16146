package com.evtatra.demo4rent.util;

import com.evtatra.demo4rent.App;

/**
 * Resource strings for code that has no Context of its own (presenters, adapters' formats, static
 * initialisers). The strings follow the device language like any other resource lookup.
 */
public class TranslateHelper {

    /**
     * Needs App.context, which App.onCreate sets before any screen or helper runs.
     */
    public static String getString(int resId) {
        if (App.context == null) {
            throw new IllegalStateException("App.context is not set yet");
        }
        return App.context.getResources().getString(resId);
    }
}
