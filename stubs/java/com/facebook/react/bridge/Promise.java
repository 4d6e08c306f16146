/* Stand-in for React Native's bridge.Promise (RN runtime not available here): how a module
 * answers an asynchronous JS call. */
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);
}
