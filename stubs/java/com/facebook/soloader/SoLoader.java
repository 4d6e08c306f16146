/* Stand-in for Facebook's SoLoader (no native RN libraries exist here): init is a no-op. */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  private SoLoader() {
  }

  public static void init(Context context, boolean nativeExopackage) {
    // Nothing to load: this build ships no native libraries.
  }
}
