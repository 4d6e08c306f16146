/* Stand-in for KJFrame's BitmapCallBack (outside library, not served by any registry): told on the main thread how a load ended. */
package org.kymjs.kjframe.bitmap;

import android.graphics.Bitmap;

public abstract class BitmapCallBack {

    public void onSuccess(Bitmap bitmap) {
    }

    public void onFailure(Exception e) {
    }
}
