/* Stand-in for AMap search's DistrictItem (search server not available here): an administrative
   area and its centre (no boundary data). */
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;

public class DistrictItem {
    private final String name;
    private final LatLonPoint center;

    DistrictItem(String name, LatLonPoint center) {
        this.name = name;
        this.center = center;
    }

    public LatLonPoint getCenter() {
        return center;
    }

    @Override
    public String toString() {
        return name + " (" + center + ")";
    }
}
