/*
 * Static helpers that read the running app's package name and version code, test whether external
 * storage is mounted, turn byte counts into megabytes rounded to two places, and read the device
 * ID from the telephony service. The package, version and byte conversions catch any exception and
 * return a default instead: "", "0", "0.0" or 0.0.
 */
package com.prilalio.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.log.Logger;

import java.math.BigDecimal;

/**
 * 获取当前应用的信息
 */
public class VersionSystemInfoUtil {
    //获取当前应用的包名
    public static synchronized String getPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context.getPackageName();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return packageName;
    }

    //获取当前应用的版本号
    public static String getAppVersionCode(Context context) {
        // Stays 0 if the package lookup throws, so the method then returns "0".
        int version = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return String.valueOf(version);
    }


    /**
     * 判断存储卡是否可以用
     */
    public static boolean existSDCard() {
        // Only MEDIA_MOUNTED counts, so a read-only mount or a missing card gives false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else return false;
    }

    public static String byte2MBStr(String byteStr) {
        try {
            // Example: "1572864" parses to 1572864.0, two divisions by 1024 give 1.5, and the
            // result is "1.5". Null or non-numeric text lands in the catch and gives "0.0".
            return mbEx(Float.parseFloat(byteStr) / 1024 / 1024, 2);
        } catch (Exception e) {
            e.printStackTrace();
            return "0.0";
        }
    }

    public static String mbEx(double mbFloat, int x) {
        // BigDecimal(double) keeps the double's exact binary value before rounding half up to x
        // places. The result is printed as a double, so trailing zeros drop and 1.5 shows as
        // "1.5", not "1.50".
        BigDecimal x1 = new BigDecimal(mbFloat);
        double doubleValue = x1.setScale(x, BigDecimal.ROUND_HALF_UP).doubleValue();
        return doubleValue + "";
    }

    public static synchronized double byte2MBDouble(long byteOb) {
        try {
            // The count is cast before the division, so fractions of a MB are kept:
            // 1572864 bytes gives 1.5.
            float mbFloat = (float) byteOb / 1024 / 1024;
            return mbExToDouble(mbFloat, 2);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0;
        }
    }

    public static double mbExToDouble(double mbFloat, int x) {
        BigDecimal x1 = new BigDecimal(mbFloat);
        double doubleValue = x1.setScale(x, BigDecimal.ROUND_HALF_UP).doubleValue();
        return doubleValue;
    }


    /**
     * 获取设备IMEI号
     */
    public static synchronized String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        // getDeviceId can return null, and both null and empty become "".
        if (TextUtils.isEmpty(imei)) {
            Logger.logMessage("获取设备IMEI失败");
            imei = "";
        }
        return imei;
    }


}
