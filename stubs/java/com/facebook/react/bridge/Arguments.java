/* Stand-in for React Native's bridge.Arguments (RN runtime not available here): makes the
 * Java-collection backed maps and arrays. */
package com.facebook.react.bridge;

public class Arguments {
  private Arguments() {
  }

  /**
   * Both return Java-backed objects here; React Native returns the native-backed WritableNativeMap
   * and WritableNativeArray.
   */
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }
}
