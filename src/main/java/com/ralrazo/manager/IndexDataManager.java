package com.ralrazo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.IndexDetail;
import com.ralrazo.CommData.IndexInfo;

/**
 * The user's votes on the living indices of a city and the explanations of the indices loaded.
 * A vote is kept per city and index in the "cityLivingIndex" settings: the issue of the index it
 * was given on (_date), good or bad (_value) and the votes counted before it (_total); a new issue
 * of the index can be voted on again.
 */
public class IndexDataManager {

	private static final String DETAIL_PREFS = "cityLivingIndexDetail";

	private static IndexDataManager instance;
	private Context context;

	public static synchronized IndexDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new IndexDataManager();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	private SharedPreferences votes() {
		return context.getSharedPreferences(ComDataDef.ConfigSet.CONFIG_NAME_CITY_INDEX_COMMENT, Context.MODE_PRIVATE);
	}

	private static String key(String cityCode, String indexKey) {
		return cityCode + "_" + indexKey;
	}

	/** Whether the user has voted on this issue (indexType) of the city's index. */
	public boolean hasCommented(String cityCode, String indexType, String indexKey) {
		SharedPreferences prefs = votes();
		String key = key(cityCode, indexKey);
		return indexType != null && indexType.equals(prefs.getString(key + ComDataDef.ConfigSet.CONFIG_KEY_CITY_INDEX_DATE, null))
				&& !TextUtils.isEmpty(prefs.getString(key + ComDataDef.ConfigSet.CONFIG_KEY_CITY_INDEX_COMMENT_VALUE, null));
	}

	/** Keeps the user's vote ("good" or "bad") on this issue of the index; false when not stored. */
	public boolean addComment(String cityCode, String indexType, String indexKey, String value, int total) {
		String key = key(cityCode, indexKey);
		return votes().edit()
				.putString(key + ComDataDef.ConfigSet.CONFIG_KEY_CITY_INDEX_DATE, indexType)
				.putString(key + ComDataDef.ConfigSet.CONFIG_KEY_CITY_INDEX_COMMENT_VALUE, value)
				.putInt(key + ComDataDef.ConfigSet.CONFIG_KEY_CITY_INDEX_COMMENT_TOTAL, total)
				.commit();
	}

	/**
	 * The share of good votes in percent, the user's own vote on this issue counted in: e.g. 30
	 * good of 40 and the user's good vote give 31 of 41, 75%. 0 with no votes at all.
	 */
	public int getGoodPercent(String cityCode, String indexType, String indexKey, int goodCount, int total) {
		if (hasCommented(cityCode, indexType, indexKey)) {
			String value = votes().getString(key(cityCode, indexKey) + ComDataDef.ConfigSet.CONFIG_KEY_CITY_INDEX_COMMENT_VALUE, "");
			if ("good".equals(value)) {
				goodCount++;
			}
			total++;
		}
		return total <= 0 ? 0 : Math.round(goodCount * 100f / total);
	}

	/** Keeps the explanation of each index loaded, by index and day, for the detail screen. */
	public void saveIndexDetails(IndexInfo[] infos) {
		SharedPreferences.Editor editor = context.getSharedPreferences(DETAIL_PREFS, Context.MODE_PRIVATE).edit();
		for (IndexInfo info : infos) {
			if (info != null) {
				editor.putString(info.getIndexKey() + "_" + info.getDate() + "_title", info.getName() + " " + info.getLevel());
				editor.putString(info.getIndexKey() + "_" + info.getDate() + "_content", info.getDescription());
			}
		}
		editor.apply();
	}

	/** The explanation of the index on the day (yyyy-MM-dd), null when none was loaded. */
	public IndexDetail getIndexDetail(Context ctx, String indexKey, String date) {
		SharedPreferences prefs = ctx.getSharedPreferences(DETAIL_PREFS, Context.MODE_PRIVATE);
		String title = prefs.getString(indexKey + "_" + date + "_title", null);
		if (title == null) {
			return null;
		}
		IndexDetail detail = new IndexDetail();
		detail.title = title;
		detail.content = prefs.getString(indexKey + "_" + date + "_content", "");
		return detail;
	}
}
