/*
 * Static helpers that read a string from the application's meta-data, store a bind flag in the
 * default SharedPreferences and split a comma list.
 */
package com.ralrazo.UI.baidu.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class PushUtils {

	public static String lastValue = "";

	/**
	 * 获取application中指定的meta-data
	 * 
	 * @return 如果没有获取成功(没有对应值 ， 或者异常)，则返回值为空
	 */
	public static String getMetaData(Context context, String key) {
		// Returns null for null arguments, an unknown package, missing meta-data or a missing key.
		if (context == null || key == null) {
			return null;
		}
		String resultData = null;
		try {
			// 注意此处为ApplicationInfo 而不是 activityInfo
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if (applicationInfo != null) {
				bundle = applicationInfo.metaData;
			}
			if (bundle != null) {
				resultData = bundle.getString(key);
			}

		} catch (PackageManager.NameNotFoundException e) {

		}
		return resultData;

	}

	public static void saveBindFlag(Context context, boolean flag) {
		// Stored as "ok" or "not" under bind_flag; commit writes synchronously.
		String flagStr = flag ? "ok" : "not";

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editEditor = sp.edit();
		editEditor.putString("bind_flag", flagStr);
		editEditor.commit();
	}

	public static List<String> splitComma(String str) {
		List<String> result = null;

		// Returns null for null or empty input. Empty pieces are kept, so "a,,b," gives ["a", "",
		// "b", ""], because the text after the last comma is always added.
		if (str != null && !str.equals("")) {
			result = new ArrayList<String>();
			int pos = str.indexOf(',');
			while (pos != -1) {
				result.add(str.substring(0, pos));
				str = str.substring(pos + 1);
				pos = str.indexOf(',');
			}
			result.add(str);
		}

		return result;
	}
}
