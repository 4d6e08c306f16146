/* Stand-in for React Native's uimanager.IllegalViewOperationException (RN runtime not available
 * here): a plain unchecked exception. */
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
  public IllegalViewOperationException(String msg) {
    super(msg);
  }
}
