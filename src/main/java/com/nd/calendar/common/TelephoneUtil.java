/*
 * Reads build, package, screen, identifier and network facts from Build, PackageManager,
 * TelephonyManager, Settings.Secure and ConnectivityManager. Where a lookup can throw, the failure
 * is caught and turned into "", 0 or null. Private helpers are shared: getImei backs the device-id
 * getters, activeNetwork backs every network check, and isMaker backs the maker checks. Several
 * public names are aliases that return exactly what another method returns.
 */
package com.nd.calendar.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Values of the device, the phone and the network, read from the system. Values that need a
 * permission the app lacks come back empty.
 */
public class TelephoneUtil {

	public static String getOsVersion() {
		// Null Build fields become "", so callers can compare or concatenate without a null check.
		return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
	}

	public static String getCpuAbi() {
		// SUPPORTED_ABIS lists ABIs in preference order, so element 0 is the primary one; a null
		// or empty array gives "".
		String[] abis = Build.SUPPORTED_ABIS;
		return abis != null && abis.length > 0 ? abis[0] : "";
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static int getVersionCode(Context context) {
		return getAppVersionCode(context, context.getPackageName());
	}

	/**
	 * Any lookup failure, such as a package that is not installed, yields 0, the same value a
	 * package with version code 0 would give.
	 */
	public static int getAppVersionCode(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A package may have no versionName; null is mapped to "".
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static String getImei(Context context) {
		// Catching Throwable covers a SecurityException when the phone-state permission is
		// missing, as well as any Error from the telephony call; every failure gives "".
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing telephony service (tm null) and a null device id both end as "".
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Throwable e) {
			return "";
		}
	}

	public static String resolveImei(Context context) {
		return getImei(context);
	}

	/** The subscriber id (IMSI). */
	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static String getUserId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getSubscriberId();
			return id == null ? "" : id;
		} catch (Throwable e) {
			return "";
		}
	}

	public static String resolveUserId(Context context) {
		return getUserId(context);
	}

	@SuppressLint("HardwareIds")
	public static String getAndroidId(Context context) {
		// Reading ANDROID_ID needs no permission; a null result becomes "".
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** An id of the device: the IMEI, else the Android id. */
	public static String getImeiOrAndroidId(Context context) {
		String imei = getImei(context);
		// getImei returns "" rather than null on every path, so the length check alone decides
		// whether to fall back to the Android id.
		return imei.length() > 0 ? imei : getAndroidId(context);
	}

	/** The MAC address is no longer readable by apps; the Android id stands for it. */
	public static String getMacAddress(Context context) {
		return getAndroidId(context);
	}

	public static String getUserAgent(Context context) {
		// The VM's default HTTP user-agent property; when it is not set the result is "".
		String ua = System.getProperty("http.agent");
		return ua == null ? "" : ua;
	}

	/**
	 * A missing service or a thrown exception returns null, which each caller reads as offline.
	 */
	private static NetworkInfo activeNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Only a connected wifi network counts; a connected mobile network returns false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifi(Context context) {
		return isWifiConnected(context);
	}

	public static boolean isWifiNetwork(Context context) {
		return isWifiConnected(context);
	}

	/** 0 for wifi, 1 for a mobile network, -1 when offline. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Any connected type other than TYPE_WIFI counts as mobile, so ethernet or VPN also give
		// 1.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;
	}

	private static boolean isMaker(String... names) {
		// Lower-cased so the lower-case names match case-insensitively, e.g. "HUAWEI" contains
		// "huawei"; contains also matches longer strings.
		String m = getManufacturer().toLowerCase();
		for (String n : names) {
			if (m.contains(n)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isXiaomi() {
		return isMaker("xiaomi");
	}

	public static boolean isHuawei() {
		// Either substring matches, so a manufacturer of "HONOR" also returns true.
		return isMaker("huawei", "honor");
	}

	public static boolean isOppo() {
		return isMaker("oppo");
	}

	public static boolean isVivo() {
		return isMaker("vivo");
	}
}
