/* Stand-in for AutoNavi's TBT TrafficFacilityInfo (navigation engine not available here): only a
   parameter type of AMapNaviListener; the stand-in engine never reports traffic facilities. */
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
