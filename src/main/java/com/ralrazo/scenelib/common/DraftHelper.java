/*
 * Keeps one unsent upload draft per user in a multi-process SharedPreferences file, stored as JSON
 * under a key such as "uid_42". saveDraft writes the whole DraftUploading with Gson. loadDraft
 * reads the fields back one by one with JSONObject and uses Gson only for the nested topic info.
 * Both directions use the shared exclusion strategy, which drops SimpleDateFormat fields.
 */
package com.ralrazo.scenelib.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrazo.scenelib.model.DraftUploading;
import com.ralrazo.scenelib.model.TopicInfo;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class DraftHelper {

	private static String PREFS_NAME = "draft_uploading";
	private static String KEY_FORMAT = "uid_%s";

	public static DraftUploading loadDraft(Context context, long uid) {
		SharedPreferences prefs = getPrefs(context);
		// A missing key yields "", which JSONObject cannot parse, so the catch below returns null
		// rather than an empty draft.
		String output = prefs.getString(String.format(KEY_FORMAT, uid), "");
		DraftUploading result = null;
		try {
			result = new DraftUploading();
			JSONObject object = new JSONObject(output);

			result.cityname = object.optString("cityname");
			result.citycode = object.optString("citycode");
			// Missing keys take defaults: empty string, 0 or false for most fields, NaN for the
			// coordinates, 1 for c_comment_on so comments stay enabled, and FROM_LOCAL for
			// from_net.
			result.c_comment_on = object.optInt("c_comment_on", 1);// 默认值应该是评论可用的
			result.id = object.optString("id");
			result.from_net = object.optInt("from_net", DraftUploading.FROM_LOCAL);
			result.album_stat = object.optInt("album_stat");
			result.approve_stat = object.optInt("approve_stat");
			result.photos = object.optInt("photos");
			result.favor = object.optInt("favor");
			result.cache_path = object.optString("cache_path");
			result.channel_id = object.optInt("channel_id");
			result.location = object.optString("location");
			result.desc = object.optString("desc");
			result.location = object.optString("location");
			result.cover = object.optString("cover");
			result.pic_guid = object.optString("pic_guid");
			result.weatherJson = object.optJSONObject("weatherJson");
			result.watermarkJson = object.optJSONObject("watermarkJson");
			result.see = object.optInt("see");
			result.recommend = object.optInt("recommend");
			result.hotscore = object.optInt("hotscore");
			result.weather_stat = object.optInt("weather_stat");
			result.creator = object.optLong("creator");
			result.create_time = object.optLong("create_time");
			result.topic_id = object.optLong("topic_id");
			result.post_time = object.optLong("post_time");
			result.longitude = object.optDouble("longitude");
			result.latitude = object.optDouble("latitude");
			result.mark = object.optBoolean("mark");
			result.isFinished = object.optBoolean("isFinished");

			GsonBuilder builder = new GsonBuilder();
			builder.addDeserializationExclusionStrategy(new GsonDeserializeExclusion());
			Gson gson = builder.create();

			// Only a present JSON object is handed to Gson, so mTopicInfo stays at its default
			// when the draft has no topic.
			JSONObject jsonTopicInfo = object.optJSONObject("mTopicInfo");
			if (jsonTopicInfo != null) {
				result.mTopicInfo = gson.fromJson(jsonTopicInfo.toString(), TopicInfo.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error throws away the partly filled draft.
			result = null;
		}
		return result;
	}

	public static void saveDraft(Context context, DraftUploading draft) {
		// The key comes from draft.creator, so saving and loading must use the same uid. A later
		// save for that uid replaces the earlier draft.
		long uid = draft.creator;
		GsonBuilder gson = new GsonBuilder();
		gson.addSerializationExclusionStrategy(new GsonDeserializeExclusion());
		String data = gson.create().toJson(draft);
		getPrefs(context).edit().putString(String.format(KEY_FORMAT, uid), data).commit();
	}

	public static void deleteDraft(Context context, long uid) {
		getPrefs(context).edit().remove(String.format(KEY_FORMAT, uid)).commit();
	}

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
	}

	public static class GsonDeserializeExclusion implements ExclusionStrategy {

		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			// Fields are matched by declared type only, so any SimpleDateFormat field is left out
			// whatever its name.
			return f.getDeclaredClass() == SimpleDateFormat.class;
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	}
}
