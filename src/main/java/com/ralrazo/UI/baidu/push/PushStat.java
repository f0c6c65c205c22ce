/*
 * Holds the display data of a push, parsed from the "stat" JSON: texts, colors, city names and
 * image URLs. It also holds the bitmaps that PushNotifier fills after loading those URLs. type
 * selects branches there, including the weather record key, the image layout for 1 and the family
 * setting for 6.
 */
package com.ralrazo.UI.baidu.push;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class PushStat {
	public int type;
	public String title;
	public String text;
	public String title2;
	public String text2;
	public String icon;
	public String activityIcon;
	public String bigIcon;
	public String smallIcon;
	public String adImage;
	public String textColor;
	public String cityName;
	public String countryName;
	public String titleColor;
	public String from;
	public String label;

	public Bitmap iconBitmap;
	public Bitmap activityBitmap;
	public Bitmap bigIconBitmap;
	public Bitmap smallIconBitmap;
	public Bitmap adBitmap;
	
	public void parse(JSONObject jsonStat) {
		type = jsonStat.optInt("type");
		title = jsonStat.optString("title");
		text = jsonStat.optString("text");
		title2 = jsonStat.optString("title2");
		text2 = jsonStat.optString("text2");
		from = jsonStat.optString("from");
		activityIcon = jsonStat.optString("activityIcon");
		// The JSON key is "adImg" while the field is adImage. optString gives "" for a missing
		// key, so no string field is null after parse.
		adImage = jsonStat.optString("adImg");
		textColor = jsonStat.optString("textColor");
		icon = jsonStat.optString("icon");
		smallIcon = jsonStat.optString("smallIcon");
		bigIcon = jsonStat.optString("bigIcon");
		cityName = jsonStat.optString("cityName");
		countryName = jsonStat.optString("countryName");
		titleColor = jsonStat.optString("titleColor");
		label = jsonStat.optString("label");
	}
}
