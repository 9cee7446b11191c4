// Stand-in for the AMap navigation SDK (com.amap.api.navi.AmapNaviType).
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER, WALK, RIDE
}
