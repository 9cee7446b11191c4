/*
 * Static entry point for app-wide setup. initApplication stores the context, configures the shared
 * ImageLoader and sets RequestUtils' app key. getHelper then lazily obtains the ORMLite database
 * helper with that stored context, so initApplication must run first.
 */
package com.car.brand.db;

import android.content.Context;

import com.car.brand.util.RequestUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全局参数的静态入口。
 * 
 * @see android.app.Application
 */
public class AppInitUtils
{
	public static AppInitUtils instance;
	public static DatabaseHelperLibrary mDatabaseHelper;
	public static Context mContext;

	/**
	 * 获取数据库Orm入口
	 * 
	 * @return DatabaseHelperLibrary
	 */
	public static DatabaseHelperLibrary getHelper()
	{
		// Created on the first call and reused afterwards; mContext must already be set.
		if (mDatabaseHelper == null)
			mDatabaseHelper = OpenHelperManager.getHelper(mContext,
					DatabaseHelperLibrary.class);
		return mDatabaseHelper;
	}

	/**
	 * 获取应用程序的TOKEN
	 * 
	 * @return LOGONTOKEN
	 */
	public static String getToken()
	{
		return RequestUtils.getToken();
	}

	/**
	 * 此时手机的APPKEY
	 * 
	 * @param context
	 *            程序的上下文
	 */
	public static void initAppKey(Context context)
	{
		RequestUtils.setAppKey(RequestUtils.getAppKey(context));
	}

	/**
	 * 程序的入口，保存此应用的CONTEXT
	 * 
	 * @param context
	 *            程序的上下文
	 * @return AppInitUtils
	 */
	public static AppInitUtils initApplication(Context context)
	{
		// The instance is made once, but each call replaces mContext and repeats the image-loader
		// and app-key setup.
		if (instance == null)
		{
			instance = new AppInitUtils();
		}
		mContext = context;
		initImageLoad(mContext);
		return instance;
	}

	/**
	 * 初始化IMAGELOADER
	 * 
	 * @param context
	 *            程序的上下文
	 */
	public static void initImageLoad(Context context)
	{
		initImageLoader(context);
		// Uses the stored mContext rather than the parameter; both are the same object when called
		// from initApplication.
		initAppKey(mContext); // 初始化APPKEY
	}

	/**
	 * UIL global configuration
	 * 
	 * @param context
	 *            程序的上下文
	 */
	public static void initImageLoader(Context context)
	{
		// Priority 3 for loader threads, one cached size per image in memory, MD5 names for disk
		// cache files, and newest tasks run first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}
}
