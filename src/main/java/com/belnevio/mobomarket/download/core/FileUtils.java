/*
 * File helpers for the download code: building a Uri for a file, creating a file with any missing
 * parent directories, sizing a file up front and measuring free space on a volume.
 * createFileIfAbsent reports only a boolean, while tryCreateFile returns an Integer status
 * constant or the IOException itself so callers can tell the cases apart. isPackageAbsent compares
 * the current package name with a list kept by StorageUtil, running directory setup first when
 * StorageUtil is not initialised.
 */
package com.belnevio.mobomarket.download.core;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;
import com.belnevio.mobomarket.download.common.AppConfig2;
import com.nd.calendar.util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class FileUtils {
	static String[] nativeLibs = {"libCppCalendar30.so",
		"libCppSqlite30.so",
		"liblocSDK3.so"};

	public static Uri getUri(Context context,File file){
		Uri uri;
		// Files under the app's private files directory are exposed through the FileProvider
		// authority and anything else gets a plain file Uri; the test is a substring match on
		// absolute paths.
		if (file.getAbsolutePath().contains(context.getFilesDir().getAbsolutePath())) {
			 uri = FileProvider.getUriForFile(
					context,
					"com.ralrazo.UI.fileprovider",
					file);
		}else{
			 uri = Uri.fromFile(file);
		}
		Log.e("FileUtils",uri.toString());
		return uri;
	}

	/**
	 * 当前应用包名不在列表中时返回 true
	 *
	 * @return
	 */
	public static boolean isPackageAbsent() {
		Context context = CalendarApp.appContext;
		if (!StorageUtil.isInitialized(context)) {
			AppConfig2.initDirectories(context);
		}
		List<String> list = StorageUtil.getPackageNames();
		String packageName = context.getPackageName();
		if (!list.contains(packageName)) {
			return true;
		}

		return false;
	}

	public static boolean createFileIfAbsent(File archive){
		boolean b = false;
		// If the parent directory cannot be made, createNewFile is not attempted and false is
		// returned.
		if(!archive.getParentFile().exists()){
			if(archive.getParentFile().mkdirs()){
				try{
					b = archive.createNewFile();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}else{
			try{
				b = archive.createNewFile();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return b;
	}
	/**
	 * Status values returned by tryCreateFile; FILE_EXISTS means createNewFile returned false
	 * because the file was already present.
	 */
	public static Integer FILE_CREATED = 0,
	FILE_EXISTS = 1, STATUS_OTHER = 2, STATUS_DIR_FAILED = 3;
	
	public static Object tryCreateFile(File archive){
		Object returnCode = null;
		if(!archive.getParentFile().exists()){
			if(archive.getParentFile().mkdirs()){
				try{
					boolean success = archive.createNewFile();
					returnCode = success?FILE_CREATED:FILE_EXISTS;
				}catch(IOException e){
					// The caught IOException is returned as the result, so callers must check the
					// type of the returned object.
					returnCode = e;
				}
			}else{
				returnCode = STATUS_DIR_FAILED;
			}
		}else{
			try{
				boolean success = archive.createNewFile();
				returnCode = success?FILE_CREATED:FILE_EXISTS;
			}catch(IOException e){
				returnCode = e;
			}
		}
		return returnCode;
	}
	public static boolean fileExists(File file){
		return file != null && file.exists();
	}
	public static void preallocateFile(File file,long offset) throws IOException{
		RandomAccessFile raFile = null;
		try{
			file.createNewFile();
			raFile = new RandomAccessFile(file,"rw")	;
			// setLength extends or truncates the file to exactly offset bytes, reserving the full
			// size before any data is written, e.g. offset 1048576 gives a 1 MiB file.
			raFile.setLength(offset);
		}finally{
			if(null !=raFile){
				raFile.close();
			}
		}
	}
	
	public static long getAvailableSpace(String path){
		StatFs statFs = new StatFs(path);
		 
	    long blockSize = statFs.getBlockSize();
	 
	    long availableBlocks =0;
	    availableBlocks = statFs.getAvailableBlocks();
	    // Free bytes are block size times available blocks, e.g. 4096 × 1000 = 4096000; blockSize
	    // is a long, so the product is computed in long arithmetic.
	    return blockSize*availableBlocks;
	}
	
}
