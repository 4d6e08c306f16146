/* Stand-in for React Native's ReactInstanceManager (no JS engine here): made by ReactNativeHost
 * from its packages, it builds the ReactApplicationContext and, as RN does at start, every
 * package's native modules and view managers. The host activity (ReactActivity) tells it when it
 * is resumed or destroyed and hands it activity results and new intents. No JS bundle is loaded:
 * whoever plays the JS side looks modules and view managers up by name and calls them. */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
  private final ReactApplicationContext context;
  private final Map<String, NativeModule> modules = new LinkedHashMap<String, NativeModule>();
  private final Map<String, ViewManager> viewManagers = new LinkedHashMap<String, ViewManager>();

  ReactInstanceManager(Application application, List<ReactPackage> packages) {
    context = new ReactApplicationContext(application);
    for (ReactPackage p : packages) {
      for (NativeModule module : p.createNativeModules(context)) {
        modules.put(module.getName(), module);
      }
      // A later package's same-named module or manager replaces the earlier one; React Native
      // throws unless overriding is allowed.
      for (ViewManager manager : p.createViewManagers(context)) {
        viewManagers.put(manager.getName(), manager);
      }
    }
  }

  public ReactContext getCurrentReactContext() {
    return context;
  }

  /** The module JS knows under this name, or null. */
  public NativeModule getNativeModule(String name) {
    return modules.get(name);
  }

  /** The names of the modules JS can call, in package order. */
  public List<String> getNativeModuleNames() {
    return new ArrayList<String>(modules.keySet());
  }

  /** The view manager of the JS component of this name, or null. */
  public ViewManager getViewManager(String name) {
    return viewManagers.get(name);
  }

  public void onHostResume(Activity activity) {
    context.setCurrentActivity(activity);
  }

  public void onHostDestroy(Activity activity) {
    if (context.getCurrentActivity() == activity) {
      context.setCurrentActivity(null);
    }
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    context.onActivityResult(activity, requestCode, resultCode, data);
  }

  public void onNewIntent(Intent intent) {
    context.onNewIntent(intent);
  }
}
