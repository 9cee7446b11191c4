/*
 * Holds an app key; null or empty input keeps the previous value.
 */
package app.net;

import android.text.TextUtils;

public class AppKeyHolder {
    public static String mAppKey;

    public static void setAppKey(String appKey) {
        if (!TextUtils.isEmpty(appKey)) {
            mAppKey = appKey;
        }
    }
}
