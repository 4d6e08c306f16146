/* Stand-in for React Native's bridge array (RN runtime not available here): a WritableArray
 * backed by an ArrayList, with toString() giving JSON-like text. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * A list-backed WritableArray whose toString writes JSON-like text with quoted, escaped strings,
 * unlike React Native's JavaOnlyArray, which returns the backing list's plain toString.
 */
public class JavaOnlyArray implements WritableArray {
  private final List<Object> backing = new ArrayList<Object>();

  @Override
  public int size() {
    return backing.size();
  }

  @Override
  public ReadableMap getMap(int index) {
    return (ReadableMap) backing.get(index);
  }

  @Override
  public ReadableArray getArray(int index) {
    return (ReadableArray) backing.get(index);
  }

  @Override
  public String getString(int index) {
    return (String) backing.get(index);
  }

  @Override
  public double getDouble(int index) {
    return ((Number) backing.get(index)).doubleValue();
  }

  @Override
  public boolean getBoolean(int index) {
    return (Boolean) backing.get(index);
  }

  @Override
  public void pushMap(WritableMap map) {
    backing.add(map);
  }

  @Override
  public void pushDouble(double value) {
    backing.add(value);
  }

  @Override
  public void pushBoolean(boolean value) {
    backing.add(value);
  }

  @Override
  public void pushString(String value) {
    backing.add(value);
  }

  @Override
  public void pushArray(WritableArray array) {
    backing.add(array);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("[");
    for (int i = 0; i < backing.size(); i++) {
      if (i > 0) {
        sb.append(", ");
      }
      appendJson(sb, backing.get(i));
    }
    return sb.append(']').toString();
  }

  /** Appends a value as JSON-like text: strings quoted and escaped, maps and arrays nested. */
  static void appendJson(StringBuilder sb, Object value) {
    if (value instanceof String) {
      sb.append('"');
      String s = (String) value;
      for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        if (c == '"' || c == '\\') {
          sb.append('\\').append(c);
        } else if (c == '\n') {
          sb.append("\\n");
        } else if (c < 0x20) {
          sb.append(String.format("\\u%04x", (int) c));
        } else {
          sb.append(c);
        }
      }
      sb.append('"');
    } else {
      sb.append(value); // null, numbers, booleans, nested JavaOnlyMap/JavaOnlyArray
    }
  }
}
