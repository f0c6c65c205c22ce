package com.nd.calendar.util;

import android.content.Context;
import android.graphics.Typeface;

import com.ralrazo.CommData.DateInfo;

import java.util.Date;

/**
 * The dp, date and context helpers of ComfunHelp (inherited) under the names more callers use.
 */
public class DensityUtil extends ComfunHelp {

	public static int dp(float dpValue) {
		return dpToPx(dpValue);
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String formatNow() {
		return formatDateTime(new Date());
	}

	/** date, or the day that text ("yyyy-MM-dd ...") names when date is null. */
	public static Date resolveDate(Date date, String text) {
		return date != null ? date : parseDate(text);
	}

	/** Moves date by days, in place. */
	public static void shiftDays(int days, DateInfo date) {
		DateInfo shifted = addDays(days, date);
		date.year = shifted.year;
		date.month = shifted.month;
		date.day = shifted.day;
	}

	public static boolean isAppOnSdcard(Context context, String packageName) {
		return isOnExternalStorage(context, packageName);
	}

	/** A font of the assets, or the default one when it cannot be read. */
	public static Typeface loadTypeface(Context context, String assetPath) {
		try {
			return Typeface.createFromAsset(context.getAssets(), assetPath);
		} catch (Exception e) {
			return Typeface.DEFAULT;
		}
	}
}
