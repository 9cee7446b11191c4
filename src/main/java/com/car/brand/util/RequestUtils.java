/*
 * Keeps an app key and a token in static fields shared by the whole process; the setters skip any
 * value that StringUtils.isEmpty flags, so an earlier value stays.
 */
package com.car.brand.util;

import android.content.Context;

import com.car.brand.R;

public class RequestUtils {
	public static String mAppKey;
	public static String mToken;

	public static String getAppKey(Context context) {
    	return context.getString(R.string.prilalio_appkey);
	}
	
	public static String getToken() {
		if(StringUtils.isEmpty(mToken)) {
			return "";
		}
		return mToken;
	}
	
	public static void setAppKey(String appKey) {
		if(StringUtils.isEmpty(appKey)) {
			return;
		}
		mAppKey = appKey;
	}
	
	public static void setToken(String token) {
		if(StringUtils.isEmpty(token)) {
			return;
		}
		mToken = token;
	}

	/**
	 * May return null, since nothing stands in an empty string here as getToken does, and it never
	 * reads the string resource that getAppKey(Context) returns.
	 */
	public static String getAppKey() {
		return mAppKey;
	}
}
