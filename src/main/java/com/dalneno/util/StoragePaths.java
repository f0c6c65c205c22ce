/*
 * Derives external-storage paths from the storage root plus storageSuffix.
 */
package com.dalneno.util;

import android.os.Environment;

public class StoragePaths {
	
	public static String storageSuffix = "";

	public static String appPackage = "com.nd.android.pandahome2";

	/**系统外部存储卡根目录加上后缀*/
	public static String getStorageRoot() {
		return Environment.getExternalStorageDirectory() + storageSuffix;
	}

	/**
	 * Computed once at class load, so a later change to storageSuffix does not move this path.
	 */
	public static String downloadDir = getStorageRoot() + "/WifiDownload/";

}
