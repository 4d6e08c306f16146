/* Stand-in for React Native's bridge.ReactContextBaseJavaModule (RN runtime not available here):
 * base of the native modules, giving them their context and its current activity. */
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactApplicationContext = reactContext;
  }

  @Override
  public abstract String getName();

  /** Constants exported to JS with the module; none by default. */
  public Map<String, Object> getConstants() {
    return null;
  }

  protected final Activity getCurrentActivity() {
    return reactApplicationContext.getCurrentActivity();
  }
}
