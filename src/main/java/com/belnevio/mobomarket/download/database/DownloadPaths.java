/*
 * Holds the download directory paths and the application context as public static fields. init
 * must run before the directory fields are read, because until then they are null. Each directory
 * is rootDir plus a fixed subfolder with a trailing slash, so rootDir /sdcard/x gives
 * /sdcard/x/apps/.
 */
package com.belnevio.mobomarket.download.database;

import android.content.Context;

/**
 * 下载模块用到的路径
 */
public class DownloadPaths {

	public static Context appContext;

	public static void init(String rootDir) {

		DownloadPaths.rootDir = rootDir;
		databaseDir = rootDir + "/database/";
		tempDir = rootDir + "/temp/";
		appsDir = rootDir + "/apps/";
		picturesDir = rootDir + "/pictures/";
		ringsDir = rootDir + "/rings/";
		themesDir = rootDir + "/themes/";

		dataPackageDir = rootDir + "/datapackage/";
	}


	/**
	 * 设置上下文（{@link Context}）
	 *
	 * @param applicationContext 下载应用的上下文
	 */
	public static void setAppContext(Context applicationContext) {
		// Keeps the application context rather than the one passed in, so an Activity passed here
		// is not retained.
		appContext = applicationContext.getApplicationContext();
	}


	public static String rootDir;
	public static String databaseDir;
	public static String appsDir;
	public static String tempDir;
	/**
	 * init does not assign reservedDir.
	 */
	public static String reservedDir;
	public static String picturesDir;
	public static String ringsDir;
	public static String themesDir;
	public static String dataPackageDir;

}
