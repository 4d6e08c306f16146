/* Stand-in for React Native's ReactNativeHost (the RN runtime is not available here): a plain
 * holder of the Application and the app's configuration hooks; it starts no JS engine. Its
 * ReactInstanceManager builds the packages' modules. */
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application application;
  private ReactInstanceManager reactInstanceManager;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  public final Application getApplication() {
    return application;
  }

  /** Made from getPackages() on first use. */
  public ReactInstanceManager getReactInstanceManager() {
    if (reactInstanceManager == null) {
      reactInstanceManager = new ReactInstanceManager(application, getPackages());
    }
    return reactInstanceManager;
  }

  /**
   * Never called here, unlike React Native, which reads it at start.
   */
  public abstract boolean getUseDeveloperSupport();

  /** Path of a JS bundle file to load instead of the packaged asset; null means none. */
  protected String getJSBundleFile() {
    return null;
  }

  protected abstract List<ReactPackage> getPackages();
}
