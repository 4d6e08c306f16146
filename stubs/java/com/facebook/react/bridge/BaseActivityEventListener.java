/* Stand-in for React Native's bridge.BaseActivityEventListener (RN runtime not available here):
 * an ActivityEventListener that ignores everything, for subclasses to override what they need. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public class BaseActivityEventListener implements ActivityEventListener {
  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
  }

  @Override
  public void onNewIntent(Intent intent) {
  }
}
