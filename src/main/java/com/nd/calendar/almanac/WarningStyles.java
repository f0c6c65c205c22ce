/*
 * A lazily created singleton that holds lookup tables for displaying weather warnings. Warning
 * colour names map to codes, order indexes, colour resources and Color constants, and numeric
 * warning types map to two-digit level codes. getColorIndex turns a colour name into its index,
 * and getIconResource turns a type string into a drawable by switching on the parsed number.
 */
package com.nd.calendar.almanac;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;

import com.nd.calendar.R;
import com.nd.calendar.util.CalendarUtils;

import java.util.HashMap;

public class WarningStyles {
	/**
	 * Created on the first getInstance call, which stores the context returned by
	 * CalendarUtils.getAppContext for that call. Contexts passed to later calls are ignored.
	 */
	private static WarningStyles instance;

	public static WarningStyles getInstance(Context context) {
		if (instance == null) {
			instance = new WarningStyles();
			instance.appContext = CalendarUtils.getAppContext(context);
		}

		return instance;
	}

	private Context appContext;
	/**
	 * Types 1 to 14 map to their own two-digit code. Types 94 to 98 fold onto other codes: for
	 * example 95 gives "14", the same code as type 14, and 98 gives "13".
	 */
	private final SparseArray<String> levelCodes = new SparseArray<String>() {
		{
			put(1, "01");// 台风
			put(2, "02");
			put(3, "03");// 暴雪
			put(4, "04");// 寒潮
			put(5, "05");// 大风
			put(6, "06");// 沙尘
			put(7, "07");// 高温
			put(8, "08");// 干旱
			put(9, "09");// 雷电
			put(10, "10");// 冰雹
			put(11, "11");// 霜冻
			put(12, "12");// 大雾
			put(13, "13");// 霾
			put(14, "14");// 道路结冰
			put(94, "15");
			put(95, "14");
			put(96, "04");
			put(97, "16");
			put(98, "13");
		}
	};

	/**
	 * The colour-name keys match the R.color names below (blue, yellow, orange, red, white) and
	 * map to "01" through "05" in that order.
	 */
	private final HashMap<String, String> colorCodes = new HashMap<String, String>() {
		{

			put("蓝色", "01");
			put("黄色", "02");
			put("橙色", "03");
			put("红色", "04");
			put("白色", "05");

		}
	};

	/**
	 * Indexes run from 0 for white up to 4 for red.
	 */
	private final HashMap<String, Integer> colorIndexes = new HashMap<String, Integer>() {
		{
			put("白色", 0);
			put("蓝色", 1);
			put("黄色", 2);
			put("橙色", 3);
			put("红色", 4);

		}
	};

	private final HashMap<String, Integer> colorResources = new HashMap<String, Integer>() {
		{

			put("蓝色", R.color.warning_blue);
			put("黄色", R.color.warning_yellow);
			put("橙色", R.color.warning_orange);
			put("红色", R.color.warning_red);
			put("白色", R.color.warning_white);
		}
	};

	/**
	 * A Color constant for each name: black for yellow and white for every other colour.
	 */
	private final HashMap<String, Integer> colorValues = new HashMap<String, Integer>() {
		{
			put("蓝色", Color.WHITE);
			put("黄色", Color.BLACK);
			put("橙色", Color.WHITE);
			put("红色", Color.WHITE);
			put("白色", Color.WHITE);
		}
	};

	public int getColorIndex(String color) {
		int index = 0;
		// An unknown or null colour makes get return null. Unboxing that null throws, and the
		// catch logs it and returns 0, the same index as white.
		try {
			index = colorIndexes.get(color);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;

	}

	public int getIconResource(String type) {
		int resource = 0;
		// A null or empty type returns 0, which is no drawable.
		if (!TextUtils.isEmpty(type)) {
			int code = CalendarUtils.toInt(type);
			switch (code) {
			case 1:// 台风
				resource = R.drawable.warning_typhoon_icon;
				break;
			case 2:
				resource = R.drawable.warning_severestorm_icon;
				break;
			case 3:// 暴雪
				resource = R.drawable.warning_snowstorm_icon;
				break;
			case 4:// 寒潮
				resource = R.drawable.warning_coldwave_icon;
				break;
			case 5:// 大风
				resource = R.drawable.warnin_blustery_icon;
				break;
			case 6:// 沙尘
				resource = R.drawable.warning_sandstorm_icon;
				break;
			case 7:// 高温
				resource = R.drawable.warning_high_temperature_icon;
				break;
			case 8:// 干旱
				resource = R.drawable.warning_drought_icon;
				break;
			case 9:// 雷电
				resource = R.drawable.warning_thunder_icon;
				break;
			case 10:// 冰雹
				resource = R.drawable.warning_hail_black;
				break;
			case 11:// 霜冻
				resource = R.drawable.warning_forst_icon;
				break;
			case 12:// 大雾
				resource = R.drawable.warning_fog_icon;
				break;
			case 13:// 霾
				resource = R.drawable.warning_haze_icon;
				break;
			case 14:// 道路结冰
				resource = R.drawable.warning_icyroad_icon;
				break;
			// Several codes above 14 reuse lower icons: 95 uses the icon of 14, 96 uses that of 4,
			// and 92 uses that of 13.
			case 97:
				resource = R.drawable.warning_thunderain_icon;
				break;
			case 95:
				resource = R.drawable.warning_icyroad_icon;
				break;
			case 91:
				resource = R.drawable.warning_cold_icon;
				break;
			case 92:
				resource = R.drawable.warning_haze_icon;
				break;
			case 94:
				resource = R.drawable.warning_fire_icon;
				break;
			case 96:
				resource = R.drawable.warning_coldwave_icon;
				break;
			default:
				// Any other code, such as 15, 93 or 98, gets the undefined icon, even where
				// levelCodes maps that code.
				resource = R.drawable.warning_undrfined_icon;
				break;
			}

		}
		return resource;

	}

}
