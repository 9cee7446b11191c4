package com.prilalio.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 升级 SDK 的偏好 (dialog colours, the app version last recorded), in the SDK's own file.
 */
public class PreferenceUtil {

    public static final String NAME = "prilalio_sdk_preference";

    public static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void commitString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
