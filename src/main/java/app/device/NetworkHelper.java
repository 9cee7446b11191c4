/*
 * Reports the current network type as a string by asking ConnectivityManager for the Wi-Fi and
 * mobile network info and logging the outcome. Anything other than a connected state on either
 * network yields "NONETWORK". The class also offers a lazily created shared instance that holds a
 * connected flag.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import voice.log.AppLog;

public class NetworkHelper {

    public static NetworkHelper mInstance = null;

    public boolean connected = false;

    public static NetworkHelper getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkHelper();
        }
        return mInstance;
    }

    /**
     * get net type
     */
    public static String getNetworkType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        //mobile
        NetworkInfo mobileNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        //wifi
        NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Wi-Fi is checked first, so a device connected on both networks reports WIFI. A null info
        // for a type counts as not connected.
        if (wifiNetInfo != null && wifiNetInfo.getState() == NetworkInfo.State.CONNECTED) {
            AppLog.d("ContentValues", "Current net type:  WIFI.");
            return "WIFI";
        } else if (mobileNetInfo != null && mobileNetInfo.getState() == NetworkInfo.State.CONNECTED) {
            AppLog.d("ContentValues", "Current net type:  MOBILE.");
            return "MOBILE";
        } else {
            AppLog.e("ContentValues", "Current net type:  NONE.");
            return "NONETWORK";
        }

    }
}
