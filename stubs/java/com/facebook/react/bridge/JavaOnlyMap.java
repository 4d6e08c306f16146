/* Stand-in for React Native's bridge map (RN runtime not available here): a WritableMap backed by
 * a LinkedHashMap, with toString() giving JSON-like text. */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
  private final Map<String, Object> backing = new LinkedHashMap<String, Object>();

  @Override
  public boolean hasKey(String name) {
    return backing.containsKey(name);
  }

  /**
   * A missing key throws here; React Native's JavaOnlyMap reads null instead.
   */
  private Object value(String name) {
    if (!backing.containsKey(name)) {
      throw new IllegalArgumentException("No such key: " + name);
    }
    return backing.get(name);
  }

  @Override
  public String getString(String name) {
    return (String) value(name);
  }

  @Override
  public int getInt(String name) {
    return ((Number) value(name)).intValue();
  }

  @Override
  public double getDouble(String name) {
    return ((Number) value(name)).doubleValue();
  }

  @Override
  public boolean getBoolean(String name) {
    return (Boolean) value(name);
  }

  @Override
  public void putString(String key, String value) {
    backing.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    backing.put(key, value);
  }

  @Override
  public void putDouble(String key, double value) {
    backing.put(key, value);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    backing.put(key, value);
  }

  @Override
  public void putArray(String key, WritableArray value) {
    backing.put(key, value);
  }

  /**
   * Builds JSON-like text, unlike React Native's JavaOnlyMap, which returns its backing map's
   * toString.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("{");
    boolean first = true;
    for (Map.Entry<String, Object> e : backing.entrySet()) {
      if (!first) {
        sb.append(", ");
      }
      first = false;
      JavaOnlyArray.appendJson(sb, e.getKey());
      sb.append(": ");
      JavaOnlyArray.appendJson(sb, e.getValue());
    }
    return sb.append('}').toString();
  }
}
