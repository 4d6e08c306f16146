/* Stand-in for react-native-code-push's CodePush package
 * (an RN community package; its native code is not available here): a plain ReactPackage that
 * contributes no modules, JS modules or view managers. */
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {
  public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
  }

  /** No downloaded update exists here, so there is no bundle file to load instead: null. */
  public static String getJSBundleFile() {
    return null;
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<Class<? extends JavaScriptModule>> createJSModules() {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
