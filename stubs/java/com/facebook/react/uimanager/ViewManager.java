/* Stand-in for React Native's uimanager.ViewManager (the RN UI manager is not available here):
 * makes the native view of a JS component, named getName(); JS props reach its @ReactProp
 * setters and JS commands (getCommandsMap) reach receiveCommand. Whoever plays the JS side
 * calls these, as RN's UI manager would. */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /** What the UI manager calls to make a view for a JS component. */
  public T createView(ThemedReactContext reactContext) {
    // Only createViewInstance runs here, while React Native's createView also calls
    // addEventEmitters on the new view.
    return createViewInstance(reactContext);
  }

  /** The commands JS may send to a view, by name; none by default. */
  public Map<String, Integer> getCommandsMap() {
    return null;
  }

  public void receiveCommand(T root, int commandId, ReadableArray args) {
  }
}
