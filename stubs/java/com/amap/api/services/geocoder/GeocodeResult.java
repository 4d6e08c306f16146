/* Stand-in for AMap search's GeocodeResult (search server not available here): only a parameter
   type of OnGeocodeSearchListener; forward geocoding is not offered by the stand-in. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
