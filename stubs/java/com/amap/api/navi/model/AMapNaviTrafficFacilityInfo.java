/* Stand-in for AMap navi's AMapNaviTrafficFacilityInfo (navigation engine not available here): only a parameter type of
   AMapNaviListener (traffic facilities); the stand-in engine never reports it. */
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
