/* Stand-in for AMap navi's NaviInfo (navigation engine not available here): only a parameter type of
   AMapNaviListener (guidance information); the stand-in engine never reports it. */
package com.amap.api.navi.model;

public class NaviInfo {
}
