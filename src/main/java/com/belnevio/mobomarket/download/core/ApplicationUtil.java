/*
 * Reads package metadata, including activities, from an archive file through the PackageManager,
 * returning null when parsing fails or throws.
 */
package com.belnevio.mobomarket.download.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApplicationUtil {
	public static PackageInfo getArchivePackageInfo(Context context,String packageUri){
		PackageInfo info = null;
		try{
			info = context.getPackageManager().getPackageArchiveInfo(packageUri, PackageManager.GET_ACTIVITIES);
		}catch(Exception e){
			// Exceptions are swallowed and only logged when DownloadConfig.retryEnabled is set, so
			// callers see null either way.
			if(DownloadConfig.retryEnabled){
				DebugLog.logException("ApplicationUtil", e);
			}
		}
		
		return info;
	}
}
