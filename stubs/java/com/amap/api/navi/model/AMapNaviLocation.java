// Stand-in for the AMap navigation SDK (com.amap.api.navi.model.AMapNaviLocation): a position during
// navigation. The stand-in never navigates, so none is ever built.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
