package app.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.URI;
import java.net.URISyntaxException;

import app.net.ApiUrls;

/**
 * 记录仪的 Wi-Fi 热点 "PrilalioCarDV": whether the phone is on it, joining it, and pointing
 * ApiUrls at the recorder's address.
 */
public class WifiUtil {

    public static final String DEVICE_SSID = "PrilalioCarDV";

    /**
     * True when Wi-Fi is on and the current network is the recorder's hotspot. The other is*
     * names below all ask this.
     */
    public static boolean isPrilalioDevice(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return false;
        }
        // Since Android 4.2 the SSID comes in double quotes.
        return DEVICE_SSID.equals(info.getSSID().replace("\"", ""));
    }

    public static boolean isDeviceWifiConnected(Context context) {
        return isPrilalioDevice(context);
    }

    public static boolean isDeviceConnected(Context context) {
        return isPrilalioDevice(context);
    }

    public static boolean isDeviceWifi(Context context) {
        return isPrilalioDevice(context);
    }

    public static boolean isCarWifiConnected(Context context) {
        return isPrilalioDevice(context);
    }

    public static boolean isConnectedToDeviceWifi(Context context) {
        return isPrilalioDevice(context);
    }

    public static boolean isConnectedToCar(Context context) {
        return isPrilalioDevice(context);
    }

    /**
     * Adds the WPA network and asks the system to join it; the result arrives later as a network
     * state broadcast.
     */
    public static void connectWifi(Context context, String ssid, String password) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + password + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        int networkId = wifiManager.addNetwork(config);
        if (networkId != -1) {
            wifiManager.enableNetwork(networkId, true);
        }
    }

    /**
     * The hotspot's gateway (the recorder), e.g. "192.168.43.1".
     */
    public static String getServerIp(WifiManager wifiManager) {
        int ip = wifiManager.getDhcpInfo().gateway;
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * Puts ip in place of the host of ApiUrls.serverBaseUrl and apiBaseUrl; port and path stay.
     */
    public static void setServerHost(String ip) {
        ApiUrls.serverBaseUrl = replaceHost(ApiUrls.serverBaseUrl, ip);
        ApiUrls.apiBaseUrl = replaceHost(ApiUrls.apiBaseUrl, ip);
    }

    public static String replaceHost(String url, String host) {
        try {
            URI uri = new URI(url);
            return new URI(uri.getScheme(), uri.getUserInfo(), host, uri.getPort(), uri.getPath(),
                    uri.getQuery(), uri.getFragment()).toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return url;
        }
    }
}
