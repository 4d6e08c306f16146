/* Stand-in for AMap's BitmapDescriptorFactory (map SDK not available here): wraps a Bitmap;
   a null bitmap gives null, as the SDK does. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
