/* Stand-in for AMap search's BusRouteResult (search server not available here): only a parameter type of
   RouteSearch.OnRouteSearchListener; the stand-in plans walking routes only. */
package com.amap.api.services.route;

public class BusRouteResult {
}
