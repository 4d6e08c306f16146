/* Stand-in for AMap navi's AMapNaviInfo (navigation engine not available here): only a parameter type of
   AMapNaviListener (guidance information (old callback)); the stand-in engine never reports it. */
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
