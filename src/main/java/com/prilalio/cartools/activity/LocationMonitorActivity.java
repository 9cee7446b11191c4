/*
 * Intercepts direction links loaded in the embedded browser, turns their two Baidu-coordinate
 * endpoints into named addresses through AMap reverse geocoding, and then offers a choice of
 * navigation apps. shouldOverrideUrl parses the link into mStartPoint and endPoint, shows a
 * progress dialog and fires one asynchronous reverse-geocode request per point. Each answer
 * arrives in onRegeocodeSearched, which works out which point it belongs to and fills in that
 * point's name and city. The navigation dialog opens only once both names are set, and the two URI
 * builders then read those filled-in points, including their city and name.
 */
package com.prilalio.cartools.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.prilalio.cartools.widget.NavigationAppListDialog;
import com.prilalio.kkcar.R;

import app.ui.callbacks.NavAppSelectListener;
import app.util.GlobalLog;
import app.util.SystemUtil;
import app.util.ToastUtil;

import java.util.Locale;

public class LocationMonitorActivity extends BrowserActivity implements GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Both endpoints are shared by the URL handler, the geocode callback and the URI builders;
     * they are reset to null for each intercepted link and stay null if parsing fails.
     */
    public LocationPoint mStartPoint;
    public LocationPoint endPoint;
    public GeocodeSearch geocodeSearch;

    public NavigationAppListDialog navigationAppDialog;

    /**
     * Created when the activity object is built, with this activity as argument; onCreate attaches
     * it to the dialog.
     */
    public NavigationAppListDialog.NavigationListener navigationAppListener = new NavAppSelectListener(this);

    private final static String BAIDU_NAVI_HOST = "http://api.map.baidu.com/direction";

    /**
     * Holds coordinates as parsed from the intercepted link; name and city stay null until
     * applyAddress fills them from a reverse-geocode result.
     */
    public static class LocationPoint {
        public double lat;
        public double lng;
        public String name;
        public String city;

        /**
         * Expects at least two strings, latitude first; a non-numeric value throws
         * NumberFormatException and a shorter array throws an index exception, and parseRoute
         * catches both.
         */
        public LocationPoint(String[] latlng) {
            this.lat = Double.valueOf(latlng[0]);
            this.lng = Double.valueOf(latlng[1]);
        }

        @Override
        public String toString() {
            return "LocationPoint{" + "lat=" + lat + ", lng=" + lng + ", name='" + name + '\'' + ", city='" + city + '\'' + '}';
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search object and the dialog must exist before any link is intercepted, since
        // shouldOverrideUrl and the geocode callback use both.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        navigationAppDialog = new NavigationAppListDialog(this);
        navigationAppDialog.setOnNavigationListener(navigationAppListener);
    }

    @Override
    public boolean shouldOverrideUrl(String _url) {
        // Any URL containing the direction host is consumed here and returns true even when
        // parsing fails, so the browser does not load it; all other URLs return false.
        if (!TextUtils.isEmpty(_url) && _url.contains(BAIDU_NAVI_HOST)) {
            // Clearing first stops points from an earlier link from passing the null check below
            // when this link cannot be parsed.
            mStartPoint = null;
            endPoint = null;
            parseRoute(_url);

            if (mStartPoint != null && endPoint != null) {
                mProgressDialog.setMessage(getResources().getString(R.string.locating));
                mProgressDialog.show();
                // The two requests run asynchronously and may answer in either order;
                // onRegeocodeSearched works out which point each answer belongs to.
                requestRegeocode(mStartPoint);
                requestRegeocode(endPoint);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Any code other than 1000 is handled as a failure. The toast shows only while the
        // progress dialog is still up, so a second failing answer does not toast again.
        if (rCode == 1000) {
            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
            if (result == null || regeocodeAddress == null || regeocodeAddress.getFormatAddress() == null) {
                if (mProgressDialog.isShowing()) {
                    ToastUtil.showShortToast(mContext, getResources().getString(R.string.location_failed));
                }
                mProgressDialog.dismiss();

            } else {
                // requestRegeocode converted the start point with this same call, so the query
                // point equals p1 exactly when this answer is for the start; any other point is
                // taken as the end.
                LatLonPoint p1 = SystemUtil.baiduToLatLon(mStartPoint.lat, mStartPoint.lng, mContext);
                LatLonPoint p2 = result.getRegeocodeQuery().getPoint();
                if (p1.getLatitude() == p2.getLatitude() && p1.getLongitude() == p2.getLongitude()) {
                    applyAddress(regeocodeAddress, mStartPoint);
                } else {
                    applyAddress(regeocodeAddress, endPoint);
                }
            }
        } else {
            if (mProgressDialog.isShowing()) {
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.location_failed));
            }
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    /**
     * Called after each address is applied. The first answer sets only one name, so the dialog
     * opens after the second. Both points must be non-null here.
     */
    public final void showNavigationAppsIfReady() {
        if (!TextUtils.isEmpty(mStartPoint.name) && !TextUtils.isEmpty(endPoint.name)) {
            mProgressDialog.dismiss();
            navigationAppDialog.show();
        }
    }

    /**
     * Example: "origin=latlng:39.9,116.4|name:A" is cut after the first colon to
     * "39.9,116.4|name:A", then before the bar to "39.9,116.4", and split into ["39.9", "116.4"].
     * A value without a bar makes substring throw.
     */
    public final String[] parsePoint(String point) {
        String sub = point.substring(point.indexOf(":") + 1);
        sub = sub.substring(0, sub.indexOf("|"));
        String[] res = sub.split(",");
        return res;
    }

    /**
     * Only the first two query parameters are read, the first as start and the second as end. Any
     * exception is printed and swallowed, leaving one or both points null for the caller to check.
     */
    public final void parseRoute(String _url) {
        try {
            String params = _url.substring(_url.indexOf("?") + 1);
            String[] sub = params.split("&");
            mStartPoint = new LocationPoint(parsePoint(sub[0]));
            endPoint = new LocationPoint(parsePoint(sub[1]));

            GlobalLog.logVerbose("shouldOverrideUrlLoading", "start:" + mStartPoint.toString());
            GlobalLog.logVerbose("shouldOverrideUrlLoading", endPoint.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both cities must be set, since start.city.equals is called. With the same city, walking is
     * chosen when both coordinate differences are under 0.0005 degrees and driving otherwise, and
     * one region is sent. With different cities the mode is always driving and both regions are
     * sent. Locale.US keeps a dot as decimal separator in the %f values, which carry six decimals.
     */
    public final String buildBaiduIntentUri(LocationPoint start, LocationPoint end) {
        String uri = null;
        if (start.city.equals(end.city)) {
            String mode = "driving";

            if (Math.abs(start.lat - end.lat) < 0.0005 && Math.abs(start.lng - end.lng) < 0.0005) {
                mode = "walking";
            }

            uri = String.format(Locale.US,
                    "intent://map/direction?"
                            + "origin=latlng:%f,%f|name:%s&destination=latlng:%f,%f|name:%s"
                            + "&mode=%s&region=%s&referer='示例公司'|'任车行'#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                    start.lat, start.lng, Uri.encode(start.name), end.lat, end.lng, Uri.encode(end.name), mode, Uri.encode(start.city)
            );
        } else {
            uri = String.format(Locale.US,
                    "intent://map/direction?"
                            + "origin=latlng:%f,%f|name:%s&destination=latlng:%f,%f|name:%s"
                            + "&mode=driving&origin_region=%s&destination_region=%s&referer='示例公司'|'任车行'#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                    start.lat, start.lng, Uri.encode(start.name), end.lat, end.lng, Uri.encode(end.name), Uri.encode(start.city), Uri.encode(end.city)
            );
        }
        return uri;
    }

    /**
     * Unlike the Baidu URI, coordinates here are first converted with baiduToLatLon. When both
     * differences between the converted values are under 0.0005, t switches from 2 to 4. Names are
     * URI-encoded; the app name is not.
     */
    public final String buildAmapUri(LocationPoint start, LocationPoint end) {
        LatLonPoint point1 = SystemUtil.baiduToLatLon(start.lat, start.lng, mContext);
        LatLonPoint point2 = SystemUtil.baiduToLatLon(end.lat, end.lng, mContext);
        int type = 2;
        if (Math.abs(point1.getLatitude() - point2.getLatitude()) < 0.0005 && Math.abs(point1.getLongitude() - point2.getLongitude()) < 0.0005) {
            type = 4;
        }
        String appName = getResources().getString(com.car.brand.R.string.app_name);
        String uri = String.format(Locale.US, "androidamap://route?sourceApplication=%s"
                        + "&slat=%f&slon=%f&sname=%s"
                        + "&dlat=%f&dlon=%f&dname=%s&dev=0&m=0&t=%d",
                appName, point1.getLatitude(), point1.getLongitude(), Uri.encode(start.name), point2.getLatitude(), point2.getLongitude(), Uri.encode(end.name), type
        );
        return uri;
    }

    public LocationPoint getStartPoint() {
        return mStartPoint;
    }

    public LocationPoint getEndPoint() {
        return endPoint;
    }

    /**
     * Converts to the geocoder's coordinate system, then asks for the address within a radius of
     * 200; the answer comes back in onRegeocodeSearched.
     */
    public final void requestRegeocode(LocationPoint point) {
        LatLonPoint llPoint = SystemUtil.baiduToLatLon(point.lat, point.lng, mContext);
        RegeocodeQuery query = new RegeocodeQuery(llPoint, 200, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Example: a formatted address "ProvinceCityDistrictStreet" loses the province text and then
     * the city text, leaving "DistrictStreet" as the name. replace removes every occurrence, not
     * just a leading one.
     */
    public final void applyAddress(RegeocodeAddress regeocodeAddress, LocationPoint point) {
        //地址名称
        String addressName = regeocodeAddress.getFormatAddress().replace(regeocodeAddress.getProvince(), "");
        point.name = addressName.replace(regeocodeAddress.getCity(), "");

        //搜索城市
        point.city = regeocodeAddress.getCity();
        showNavigationAppsIfReady();

        // Both points must be non-null here, since both are logged.
        GlobalLog.logVerbose("shouldOverrideUrlLoading", "start:" + mStartPoint.toString());
        GlobalLog.logVerbose("shouldOverrideUrlLoading", endPoint.toString());
    }
}
