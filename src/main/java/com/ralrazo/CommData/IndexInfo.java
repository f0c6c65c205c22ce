package com.ralrazo.CommData;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import com.ralrazo.UI.R;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One living index of a city's day, as the day's weather detail lists it (content.indices, item
 * subItems: id, name, level, desc, color, the votes good and bad, pubtime the time it was issued,
 * and optionally icon, link/linkEnabled and url), with the day (yyyy-MM-dd) it is for.
 */
public class IndexInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String level;
	private String desc;
	private String color;
	private int goodCount;
	private int badCount;
	private String pubTime;
	private String iconUrl;
	private String linkUrl;
	private boolean linkEnabled;
	private String webUrl;
	private String date;

	public static IndexInfo from(JSONObject item, String date) {
		IndexInfo info = new IndexInfo();
		info.id = item.optString("id", "");
		info.name = item.optString("name", "");
		info.level = item.optString("level", "");
		info.desc = item.optString("desc", "");
		info.color = item.optString("color", "");
		info.goodCount = item.optInt("good");
		info.badCount = item.optInt("bad");
		info.pubTime = item.optString("pubtime", date);
		info.iconUrl = item.optString("icon", null);
		info.linkUrl = item.optString("link", null);
		info.linkEnabled = item.optBoolean("linkEnabled");
		info.webUrl = item.optString("url", null);
		info.date = date;
		return info;
	}

	/** The icon shown until (or instead of) the one at getIconUrl. */
	public int getIconResId() {
		return R.drawable.living_tip;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getName() {
		return name;
	}

	public String getLevel() {
		return level;
	}

	public String getDescription() {
		return desc;
	}

	/** The level's colour as the answer gives it ("#rrggbb"), the plain text colour otherwise. */
	public int getLevelColor(Resources res) {
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return res.getColor(R.color.index_pm_text_color);
		}
	}

	public int getGoodCount() {
		return goodCount;
	}

	public int getBadCount() {
		return badCount;
	}

	/** The time the index was issued, "yyyy-MM-dd HH:mm"; the votes on it are kept per issue. */
	public String getIndexType() {
		return pubTime;
	}

	/** The index's id (e.g. "cy" clothing). */
	public String getIndexKey() {
		return id;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public boolean isLinkEnabled() {
		return linkEnabled;
	}

	public String getWebUrl() {
		return webUrl;
	}

	/** The day the index is for, yyyy-MM-dd. */
	public String getDate() {
		return date;
	}

	/** An index with a name and a level can be shown and voted on. */
	public boolean isDataValid() {
		return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(level);
	}
}
