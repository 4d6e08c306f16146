/* Stand-in for React Native's bridge.ReadableArray (RN runtime not available here): a read-only
 * view of a JS array; see JavaOnlyArray. */
package com.facebook.react.bridge;

public interface ReadableArray {
  int size();

  ReadableMap getMap(int index);

  ReadableArray getArray(int index);

  String getString(int index);

  double getDouble(int index);

  boolean getBoolean(int index);
}
