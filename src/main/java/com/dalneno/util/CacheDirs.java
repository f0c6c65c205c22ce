/*
 * Process-wide cache paths, built once at class load from the storage root, plus shared log-level
 * and context fields.
 */
package com.dalneno.util;

import android.content.Context;
import android.os.Handler;

public class CacheDirs {
	
	/**
	 * A no-argument Handler binds to the looper of the thread that first loads this class.
	 */
	private static Handler uiHandler = new Handler();

	public final static String storageRoot = StoragePaths.getStorageRoot();

	/**日志、缓存文件基础目录*/
	public final static String cacheRoot = storageRoot + "/caches/";
	
	/**图片缓存目录*/
	public final static String imageCacheDir = cacheRoot + "imageloader/";

	public static int logLevel = 1;

	public static Context appContext = null;

}
