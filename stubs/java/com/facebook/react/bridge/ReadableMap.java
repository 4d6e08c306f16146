/* Stand-in for React Native's bridge.ReadableMap (RN runtime not available here): a read-only
 * view of a JS object; see JavaOnlyMap for the Java-collection implementation. */
package com.facebook.react.bridge;

public interface ReadableMap {
  boolean hasKey(String name);

  String getString(String name);

  int getInt(String name);

  double getDouble(String name);

  boolean getBoolean(String name);
}
