/* Stand-in for AMap's PoiOverlay (map SDK not available here): the callers only declare a field of
   this type (never assigned) and call removeFromMap(); this stand-in draws nothing, so there is
   nothing to remove. */
package com.amap.api.maps.overlay;

public class PoiOverlay {
    public void removeFromMap() {
    }
}
