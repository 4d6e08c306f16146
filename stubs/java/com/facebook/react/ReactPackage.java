/* Stand-in for React Native's ReactPackage, pre-0.47 form with createJSModules (the RN runtime is
 * not available here): what a package contributes to the bridge. */
package com.facebook.react;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {
  List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

  List<Class<? extends JavaScriptModule>> createJSModules();

  List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
