/* Stand-in for React Native's @ReactProp (RN UI manager not available here): marks a
 * ViewManager setter (view, value) of the JS prop `name`; kept at run time so a host can find it. */
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
  String name();
}
