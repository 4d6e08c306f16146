/* Stand-in for React Native's bridge.WritableArray (RN runtime not available here): a JS array
 * built on the native side; see JavaOnlyArray. */
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
  void pushString(String value);

  void pushArray(WritableArray array);

  void pushMap(WritableMap map);

  void pushDouble(double value);

  void pushBoolean(boolean value);
}
