package com.nd.calendar.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Device, network and app version values of TelephoneUtil (inherited) under the names more
 * callers use.
 */
public class AppVersionUtil extends TelephoneUtil {

	public static boolean isNetworkAvailable(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean isWifiAvailable(Context context) {
		return isWifiConnected(context);
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getVersionName(Context context) {
		return getAppVersionName(context);
	}

	public static int getVersionCode(Context context, String packageName) {
		return getAppVersionCode(context, packageName);
	}

	/** Version name of this app, as loaded into SystemVal. */
	public static String getAppVersion() {
		return SystemVal.appVersionName;
	}

	public static String getBrand() {
		return Build.BRAND == null ? "" : Build.BRAND;
	}

	public static boolean isHuaweiDevice() {
		return isHuawei();
	}

	/** ROMs that block installing an apk from inside an app, so the browser downloads it. */
	public static boolean isRestrictedRom() {
		return isXiaomi() || isHuawei() || isOppo() || isVivo();
	}

	/** True when an su binary is present. */
	public static boolean hasRootAccess() {
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su" };
		for (String p : paths) {
			if (new File(p).exists()) {
				return true;
			}
		}
		return false;
	}

	/** Packages installed on the device, whose ads are not shown again. */
	public static List<String> getFilterPackages(Context context) {
		List<String> names = new ArrayList<String>();
		try {
			for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
				names.add(info.packageName);
			}
		} catch (Exception e) {
			// an unreadable package list filters nothing
		}
		return names;
	}
}
