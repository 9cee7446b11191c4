// Stand-in for the AMap navigation SDK (com.amap.api.navi.AmapNaviPage). showRouteActivity starts the
// stand-in route page (AmapRouteActivity) with an Intent that carries the route's points as extras, so
// the started Intent can be read back (under Robolectric: the next started activity). The callback is
// kept and never called: no route is calculated.
package com.amap.api.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.model.Poi;

public class AmapNaviPage {
    public static final String EXTRA_START_NAME = "amap.navi.start.name";
    public static final String EXTRA_START_LAT = "amap.navi.start.lat";
    public static final String EXTRA_START_LNG = "amap.navi.start.lng";
    public static final String EXTRA_END_NAME = "amap.navi.end.name";
    public static final String EXTRA_END_LAT = "amap.navi.end.lat";
    public static final String EXTRA_END_LNG = "amap.navi.end.lng";
    public static final String EXTRA_NAVI_TYPE = "amap.navi.type";

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();
    private INaviInfoCallback callback;

    private AmapNaviPage() {
    }

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(context, AmapRouteActivity.class);
        putPoi(intent, params.start, EXTRA_START_NAME, EXTRA_START_LAT, EXTRA_START_LNG);
        putPoi(intent, params.end, EXTRA_END_NAME, EXTRA_END_LAT, EXTRA_END_LNG);
        intent.putExtra(EXTRA_NAVI_TYPE, params.naviType == null ? null : params.naviType.name());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void putPoi(Intent intent, Poi poi, String nameKey, String latKey, String lngKey) {
        if (poi == null) {
            return;
        }
        intent.putExtra(nameKey, poi.getName());
        if (poi.getCoordinate() != null) {
            intent.putExtra(latKey, poi.getCoordinate().latitude);
            intent.putExtra(lngKey, poi.getCoordinate().longitude);
        }
    }
}
