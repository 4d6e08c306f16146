/* Stand-in for React Native's bridge.JSApplicationIllegalArgumentException (RN runtime not
 * available here): a plain unchecked exception for bad arguments coming from JS. */
package com.facebook.react.bridge;

public class JSApplicationIllegalArgumentException extends RuntimeException {
  public JSApplicationIllegalArgumentException(String detailMessage) {
    super(detailMessage);
  }
}
