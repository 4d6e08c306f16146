/* Stand-in for AMap search's RegeocodeAddress (search server not available here): the city and
   district a point lies in. */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String city;
    private final String district;

    RegeocodeAddress(String city, String district) {
        this.city = city;
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
