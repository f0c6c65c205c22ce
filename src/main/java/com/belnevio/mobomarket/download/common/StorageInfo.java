/*
 * Holds the application context shared by the download code, and reports free space in bytes on
 * external storage and on the data partition via StatFs.
 */
package com.belnevio.mobomarket.download.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageInfo {
	
	/**
	 * Null until DownloadStarter.initAndStartService stores a context. AutoInstaller and
	 * DownloadStarter's Wi-Fi check read it through getAppContext.
	 */
	public static Context appContext = null;
    
	/**
	 * Returns available blocks times block size when mounted, -1 when storage is removed and 0 for
	 * any other state. For example, 1000 available blocks of 4096 bytes give 4,096,000.
	 */
	public static long getExternalFreeSpace(){
		long externalFreeSpace = 0;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File externalStorageDirectory = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(externalStorageDirectory.getPath());
	        // Both values are widened to long before multiplying, so large volumes do not overflow
	        // int arithmetic.
	        long blockSize = statfs.getBlockSize();
	        long availableBlocks = statfs.getAvailableBlocks();
	        externalFreeSpace = availableBlocks * blockSize;
		}else if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)){
			externalFreeSpace = -1;
		}
		return externalFreeSpace;
	}
	
	/**
	 * Unlike getExternalFreeSpace, this does no storage state check.
	 */
	public static long getDataFreeSpace(){
		File dataDirectory = Environment.getDataDirectory();
		StatFs statfs = new StatFs(dataDirectory.getPath());
        long blockSize = statfs.getBlockSize();
        long availableBlocks = statfs.getAvailableBlocks();
        long dataFreeSpace =  availableBlocks * blockSize;
        return dataFreeSpace;
	}

	public static Context getAppContext() {
		return appContext;
	}
}
