/* Stand-in for React Native's bridge.ReactApplicationContext (no JS engine here): the
 * ReactContext that native modules receive, wrapping the application context. */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
  public ReactApplicationContext(Context context) {
    super(context);
  }
}
