package com.torvivo.amap;

import com.common.ModulesPackage;

/** Location for JS. No location module exists in this app (the map view reports its own fixes), so it registers none. */
public class AMapLocationReactPackage extends ModulesPackage {
}
