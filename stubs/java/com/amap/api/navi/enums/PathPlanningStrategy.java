/* Stand-in for AMap navi's PathPlanningStrategy (navigation SDK not available here): route
   strategy constants (the stand-in engine plans the same straight route for all). */
package com.amap.api.navi.enums;

public class PathPlanningStrategy {
    public static final int DRIVING_DEFAULT = 0;
}
