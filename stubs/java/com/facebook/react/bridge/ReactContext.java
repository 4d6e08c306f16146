/* Stand-in for React Native's bridge.ReactContext (no JS engine here): a ContextWrapper that
 * holds the current activity and the activity-event listeners, and hands out the recording
 * device-event emitter. Whoever plays the JS host calls setCurrentActivity, onActivityResult
 * and onNewIntent; emitted events are read from DeviceEventManagerModule.EVENTS. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
  private final CopyOnWriteArraySet<ActivityEventListener> activityEventListeners =
      new CopyOnWriteArraySet<ActivityEventListener>();
  /**
   * Held strongly until replaced, while React Native's ReactContext keeps the current activity
   * only through a weak reference.
   */
  private volatile Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  /** Only the device-event emitter exists here; it records and prints what is emitted. */
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
      return jsInterface.cast(DeviceEventManagerModule.EMITTER);
    }
    throw new IllegalArgumentException("No JS module " + jsInterface.getName() + " in this stand-in");
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  /** Host side: sets the activity that modules see as current (null when none). */
  public void setCurrentActivity(Activity activity) {
    currentActivity = activity;
  }

  /** Host side: passes an activity result to every registered listener. */
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  /** Host side: passes a new intent to every registered listener. */
  public void onNewIntent(Intent intent) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onNewIntent(intent);
    }
  }
}
