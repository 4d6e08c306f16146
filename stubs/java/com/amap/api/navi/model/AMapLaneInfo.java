/* Stand-in for AMap navi's AMapLaneInfo (navigation engine not available here): only a parameter type of
   AMapNaviListener (lane information); the stand-in engine never reports it. */
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
