// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.MyLocationStyle): how the own position is
// drawn, kept as plain state.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int myLocationType = 4;
    private int strokeColor;
    private int radiusFillColor;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }
}
