/* Stand-in for AMap navi's AMapNaviCross (navigation engine not available here): only a parameter type of
   AMapNaviListener (junction close-up); the stand-in engine never reports it. */
package com.amap.api.navi.model;

public class AMapNaviCross {
}
