/* Stand-in for React Native's @ReactMethod (RN runtime not available here): marks the methods a
 * module offers to JS; kept at run time so a host can find them by reflection. */
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}
