/*
 * Reports free bytes on external storage and on the data partition through StatFs, and holds the
 * app context that other helpers read.
 */
package com.belnevio.mobomarket.download.helper;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 *	引擎帮助类
 */
public class EngineHelper {

	/**
	 * 上下文
	 */
	public static Context context = null;
	
	/**
	 *  获取SD卡空闲空间，SD卡被移除时返回-1
	 */
	public static long getExternalFreeSpace(){
		// The result is block size times available blocks when the card is mounted, -1 when it is
		// removed, and 0 for every other state, such as mounted read-only. Example: 4096-byte
		// blocks with 1000 available give 4096000.
		long size = 0;
		// 获取外存路劲
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))   {
			// 获取SD路劲
			File pathFile = Environment.getExternalStorageDirectory();
			// 获取SD卡信息
			StatFs statfs = new StatFs(pathFile.getPath());
			// 获取一个区块的空间
			long nTotalBlocks = statfs.getBlockSize();
			// 获取此空闲的区块
			long nAvailBlocks = statfs.getAvailableBlocks();
			size = nTotalBlocks * nAvailBlocks;
		}else if(Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)){
			size = -1;
		}
		
		return size;
	}

	public static long getDataFreeSpace() {
		   /**
	         * getDataDirectory()返回 File（/data）
	         * 获取 分区空间使用情况
	         */
	        File root = Environment.getDataDirectory();
	        // Gets the overall file system statistics
	        StatFs sf = new StatFs(root.getPath());
	        // throws IllegalArgumentException
	        long bSize = sf.getBlockSize();
	        // Free space is the same product as for external storage, taken here for the partition
	        // that holds the data directory.
	        long bCount = sf.getAvailableBlocks();
	        return bSize * bCount;
	}
	
	/**
	 * 获取应用程序上下文
	 * 
	 * @return 应用程序上下文
	 */
	public static Context getContext() {
		return context;
	}
	
}
