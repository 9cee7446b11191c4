package app.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class DeviceIdUtil {

    public static String cachedDeviceId;

    /**
     * Returns null for a null context. Otherwise the id is resolved once and cached in a static
     * field, and it is resolved again only while the cached value is empty.
     */
    public static String getDeviceId(Context ctx) {
        if (ctx == null) {
            return null;
        }

        if (TextUtils.isEmpty(cachedDeviceId)) {
            String deviceId = loadDeviceId(ctx);
            cachedDeviceId = deviceId;
        }

        return cachedDeviceId;
    }

    //get device id.
    public static String getIMEI(Context ctx) {
        String res = null;

        if (ctx == null) {
            return null;
        }

        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        try {
            // Failures such as a denied phone permission are printed and leave the result null.
            res = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Get device identity, try to get in the following order
     * <ul>
     * <li>Device IMEI</li>
     * <li>WLAN MAC Address string</li>
     * <li>Android ID</li>
     * </ul>
     */
    public static String resolveDeviceId(Context ctx) {
        String deviceId = getIMEI(ctx);

        // IMEI, Wi-Fi MAC and Android ID are tried in that order. Each later source is used only
        // when the previous id is empty or shorter than 10 characters, or is the fixed MAC that
        // Android 6 and later report to apps in place of the real one.
        if (isInvalidId(deviceId)) {
            deviceId = getWifiMacAddress(ctx);
        }

        if (isInvalidId(deviceId) || "02:00:00:00:00:00".equals(deviceId)) {
            deviceId = getAndroidId(ctx);
        }

        return deviceId;
    }

    public static String getAndroidId(Context ctx) {
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Known bogus or too short ids are replaced with a random one
        if (TextUtils.isEmpty(androidId) || androidId.equals("9774d56d682e549c") || androidId.length() < 15) {
            // This gives a fresh random value on every call, so it is not stable between calls.
            // BigInteger drops leading zeros, so the hex string has at most 16 characters.
            SecureRandom random = new SecureRandom();
            androidId = new BigInteger(64, random).toString(16);
        }
        return androidId;
    }

    public static String loadDeviceId(Context ctx) {
        String cachedId = null;
        // cachedId is always null here, so this always resolves a new id.
        return TextUtils.isEmpty(cachedId) ? resolveDeviceId(ctx) : cachedId;
    }

    public static String getWifiMacAddress(Context ctx) {
        try {
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return null;
            }
            WifiInfo info = wifi.getConnectionInfo();
            if (info == null) {
                return null;
            }
            return info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * For example, a 17-character MAC string passes and a 9-character id fails.
     */
    public static boolean isInvalidId(String id) {
        return TextUtils.isEmpty(id) || id.length() < 10;
    }

}
