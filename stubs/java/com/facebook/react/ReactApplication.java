/* Stand-in for React Native's ReactApplication (the RN runtime is not available here): the
 * Application-side hook that hands out the ReactNativeHost. */
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
