/* Stand-in for React Native's bridge.ActivityEventListener (RN >= 0.33 form; RN runtime not
 * available here): receives the host activity's results and new intents through ReactContext. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
  void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

  void onNewIntent(Intent intent);
}
