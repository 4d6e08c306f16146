/* Stand-in for React Native's uimanager.ViewManager (the RN UI manager is not available here):
 * only the type that ReactPackage.createViewManagers lists. */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
