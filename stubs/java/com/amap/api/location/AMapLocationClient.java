// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient). There is no GPS or
// network locating here: startLocation delivers, once, on the main thread, the location named by the
// settings stubs.location.lat / stubs.location.lng (city: stubs.location.city), or a failed fix
// (error code 8) when they are not set.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(currentLocation());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    static AMapLocation currentLocation() {
        String lat = System.getProperty("stubs.location.lat");
        String lng = System.getProperty("stubs.location.lng");
        if (lat == null || lng == null) {
            return new AMapLocation(8, "no location: stubs.location.lat/lng are not set");
        }
        try {
            return new AMapLocation(Double.parseDouble(lat), Double.parseDouble(lng),
                    System.getProperty("stubs.location.city", ""));
        } catch (NumberFormatException e) {
            return new AMapLocation(8, "no location: stubs.location.lat/lng are not numbers");
        }
    }
}
