/*
 * Static accessors over the private preference file car_brand_preference. init must run before any
 * get or commit, because preferences stays null until then. Each commit writes synchronously on
 * the calling thread.
 */
package com.car.brand.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 车型库的偏好 (the brand, series and type picked), in the car library's own file.
 */
public class PreferenceUtilSDK {

	public static final String NAME = "car_brand_preference";

	public static SharedPreferences preferences;

	/**
	 * Uses the application context, so the stored SharedPreferences object never keeps an activity
	 * alive.
	 */
	public static void init(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public static void commitString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public static void commitInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public static void commitBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
