/* Stand-in for AMap's LocationSource (map SDK not available here): an app-supplied source of the
   "my location" fixes; the map activates it with a listener when my-location is enabled. */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
