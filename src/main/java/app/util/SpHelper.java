package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 页面数据缓存: the JSON text of the home and service pages, in its own preference file.
 */
public class SpHelper {

    public static final String NAME = "sp_page_cache";

    public static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * null when nothing is cached under key (the callers test for null).
     */
    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    public static void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public static void putString(String key, String value) {
        put(key, value);
    }
}
