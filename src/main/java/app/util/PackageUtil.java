/*
 * Reads this app's version name from the package manager and its package name through
 * VersionSystemInfoUtil.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.prilalio.sdk.VersionSystemInfoUtil;

public class PackageUtil {

    /**
     * versionName of this app, or "" when the package can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 asks for the basic package info, which already includes versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return VersionSystemInfoUtil.getPackageName(context);
    }
}
