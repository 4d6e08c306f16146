/* Stand-in for React Native's uimanager.SimpleViewManager (RN UI manager not available here): a
 * ViewManager for a view whose children JS doesn't manage. */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
