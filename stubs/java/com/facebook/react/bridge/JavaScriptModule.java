/* Stand-in for React Native's bridge.JavaScriptModule (no JS engine here): marker interface for
 * the JS-side modules native code calls into. */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
