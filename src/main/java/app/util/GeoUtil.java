package app.util;

/**
 * 坐标转换: the device and the server use GPS (WGS-84) coordinates, the AMap views use GCJ-02,
 * the Baidu links BD-09. Points outside China are returned unchanged, as GCJ-02 only offsets
 * points inside it.
 */
public class GeoUtil {

    public static final double PI = 3.14159265358979324;
    public static final double X_PI = PI * 3000.0 / 180.0;
    // Krasovsky 1940 ellipsoid
    public static final double A = 6378245.0;
    public static final double EE = 0.00669342162296594323;

    public static class LatLon {
        public double latitude;
        public double longitude;

        public LatLon(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /**
     * WGS-84 -> GCJ-02, the same as transformTo.
     */
    public static LatLon convert(LatLon wgs) {
        return transformTo(wgs);
    }

    /**
     * WGS-84 -> GCJ-02.
     */
    public static LatLon transformTo(LatLon wgs) {
        if (outOfChina(wgs.latitude, wgs.longitude)) {
            return new LatLon(wgs.latitude, wgs.longitude);
        }
        double[] delta = delta(wgs.latitude, wgs.longitude);
        return new LatLon(wgs.latitude + delta[0], wgs.longitude + delta[1]);
    }

    /**
     * GCJ-02 -> WGS-84, the inverse of transformTo: subtracts the offset computed at the given
     * point, which is within about a metre of the exact one.
     */
    public static LatLon transformFrom(LatLon gcj) {
        if (outOfChina(gcj.latitude, gcj.longitude)) {
            return new LatLon(gcj.latitude, gcj.longitude);
        }
        double[] delta = delta(gcj.latitude, gcj.longitude);
        return new LatLon(gcj.latitude - delta[0], gcj.longitude - delta[1]);
    }

    /**
     * BD-09 -> GCJ-02.
     */
    public static LatLon convertFromBaidu(LatLon bd) {
        double x = bd.longitude - 0.0065;
        double y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLon(z * Math.sin(theta), z * Math.cos(theta));
    }

    public static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    // {dLat, dLon} that GCJ-02 adds at this point
    public static double[] delta(double lat, double lon) {
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLat, dLon};
    }

    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
