package com.ralrazo.CommData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The living indices of a city's day, kept in the city's strIndexJson column as the content of
 * that day in the weather detail answer: {"date":{"date":"yyyy-MM-dd"},"indices":{"items":[{"title",
 * "subItems":[...]}]}}.
 */
public class LivingIndexData {

	private Date date;
	private IndexInfo[] indexInfos;

	/** Null when json is no such content or holds no index. */
	public static LivingIndexData from(String json) {
		try {
			JSONObject content = new JSONObject(json);
			JSONObject day = content.optJSONObject("date");
			String dateText = day == null ? "" : day.optString("date", "");
			LivingIndexData data = new LivingIndexData();
			try {
				data.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dateText);
			} catch (Exception e) {
				data.date = null;
			}
			List<IndexInfo> infos = new ArrayList<IndexInfo>();
			JSONArray groups = content.getJSONObject("indices").getJSONArray("items");
			for (int i = 0; i < groups.length(); i++) {
				JSONArray subItems = groups.getJSONObject(i).optJSONArray("subItems");
				for (int j = 0; subItems != null && j < subItems.length(); j++) {
					JSONObject item = subItems.optJSONObject(j);
					if (item != null) {
						infos.add(IndexInfo.from(item, dateText));
					}
				}
			}
			if (infos.isEmpty()) {
				return null;
			}
			data.indexInfos = infos.toArray(new IndexInfo[infos.size()]);
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/** The day of the indices, null when the answer names none. */
	public Date getDate() {
		return date;
	}

	public IndexInfo[] getIndexInfos() {
		return indexInfos;
	}
}
