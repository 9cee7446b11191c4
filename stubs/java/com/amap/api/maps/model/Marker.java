// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Marker): a marker as plain state plus a
// clickable ImageView inside the MapView (no drawing at a map position; there is no projection). A marker
// fixed to screen pixels reports the camera target as its position.
package com.amap.api.maps.model;

import android.widget.ImageView;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private final ImageView view;
    private LatLng position;
    private boolean fixedToScreen;
    private boolean infoWindowEnable = true;
    private boolean infoWindowShown;

    public Marker(AMap map, ImageView view, MarkerOptions options) {
        this.map = map;
        this.view = view;
        this.position = options.position;
        if (options.icon != null) {
            if (options.icon.bitmap != null) {
                view.setImageBitmap(options.icon.bitmap);
            } else if (options.icon.resourceId != 0) {
                view.setImageResource(options.icon.resourceId);
            }
        }
    }

    public LatLng getPosition() {
        if (fixedToScreen) {
            return map.getCameraPosition().target;
        }
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.fixedToScreen = false;
    }

    public void setPositionByPixels(int x, int y) {
        this.fixedToScreen = true;
        view.setX(x);
        view.setY(y);
    }

    public void showInfoWindow() {
        if (infoWindowEnable) {
            infoWindowShown = map.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            map.hideInfoWindow(this);
            infoWindowShown = false;
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setInfoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        if (!enable) {
            hideInfoWindow();
        }
    }
}
