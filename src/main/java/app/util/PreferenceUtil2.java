/*
 * Static wrapper over the application's default SharedPreferences; init stores them in one static
 * field that every getter and commit method reads, so calling any of them before init throws a
 * NullPointerException.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one preference store (keys "peference_*"). init must run first; CartoolsApplication
 * calls it in onCreate.
 */
public class PreferenceUtil2 {

    public static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context is kept so the static reference does not hold on to an activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public static void commitString(String key, String value) {
        // commit writes synchronously and returns whether it succeeded, which is dropped here;
        // each call opens its own editor.
        preferences.edit().putString(key, value).commit();
    }

    public static void commitInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public static void commitBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public static void commitLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    // 清空全部偏好
    public static void removeAll() {
        // clear removes every key in this store, including keys not written through this class.
        preferences.edit().clear().commit();
    }
}
