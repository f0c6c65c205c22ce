package com.nd.calendar.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralrazo.CommData.DateInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * Common helpers of the calendar module: the date, dp and context helpers of CalendarUtils
 * (inherited) plus the names under which the callers reach them.
 */
public class ComfunHelp extends CalendarUtils {

	public static Context getApplicationContext(Context ctx) {
		return getAppContext(ctx);
	}

	public static int dip2px(float dpValue) {
		return dpToPx(dpValue);
	}

	public static int dp2px(float dpValue) {
		return dpToPx(dpValue);
	}

	public static int dipToPx(float dpValue) {
		return dpToPx(dpValue);
	}

	public static int dipToPx(Context context, float dpValue) {
		return contextDpToPx(context, dpValue);
	}

	/** A size in pixels to scaled pixels (sp) for the context's display and font scale. */
	public static float pxToSp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}

	/** The value TextView.setTextSize(float) takes for a size in sp: that unit itself. */
	public static float adjustTextSize(float sizeSp) {
		return sizeSp;
	}

	/** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" to a Date; null when unparseable. */
	public static Date parseDate(String strDate) {
		return strDate == null ? null : parseDateTime(strDate);
	}

	/** A time of the server (GMT+8) as local time. */
	public static Date convertDate(Date date) {
		return date == null ? null : toLocalTime(date);
	}

	/** The same day at 00:00:00. */
	public static Date normalizeDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** True when date falls in the week (7 days) that starts on weekStart. */
	public static boolean isDateInRange(DateInfo date, DateInfo weekStart) {
		if (date == null || weekStart == null) {
			return false;
		}
		DateInfo weekEnd = addDays(6, weekStart);
		return date.compareByDay(weekStart) >= 0 && date.compareByDay(weekEnd) <= 0;
	}

	/** "yyyy-MM-dd" */
	public static String formatDate(Date date) {
		return formatDay(date);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getCurrentDate() {
		return getToday();
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getNowDateTime() {
		return formatDateTime(new Date());
	}

	public static String sign(String text) {
		return md5Hex(text, false);
	}

	public static String getSign(String text) {
		return md5Hex(text, false);
	}

	public static String getMd5(String text) {
		return md5Hex(text, false);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isApiAtLeast29() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

	/** A name that can be used as a file name: characters that a file system refuses become '_'. */
	public static String toSafeFileName(String name) {
		return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
	}

	/** WGS-84 coordinates to the GCJ-02 ("Mars") coordinates that Chinese maps use: {lat, lng}. */
	public static double[] toMarsLocation(double lat, double lng) {
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { lat, lng };
		}
		double a = 6378245.0;
		double ee = 0.00669342162296594323;
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lng + dLng };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
