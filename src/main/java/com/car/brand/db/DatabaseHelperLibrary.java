/*
 * ORMLite open helper for carbrand.db at schema version 3; its create and upgrade hooks do
 * nothing, so no tables are created or migrated here.
 */
package com.car.brand.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class DatabaseHelperLibrary extends OrmLiteSqliteOpenHelper
{
	/**
	 * ORMLITE数据库的版本
	 */
	public static final int DATABASE_VERSION = 3;
	public static final String DATABASE_NAME = "carbrand.db";

	public static String mDatabasePath;

	public DatabaseHelperLibrary(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Static, so it holds the path of whichever helper was built last.
		mDatabasePath = context.getDatabasePath(DATABASE_NAME)
				.getAbsolutePath();
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
	}

	@Override
	public void close()
	{
		super.close();
	}
}
