/* Stand-in for React Native's bridge.NativeModule (RN runtime not available here): a module
 * exposed to JS under its name. */
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
