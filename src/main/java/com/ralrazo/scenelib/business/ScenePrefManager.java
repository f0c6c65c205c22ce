/*
 * Wraps one multi-process SharedPreferences file as a process-wide singleton that shares a single
 * Editor. String helpers build keys from a format and its arguments and fall back to "0". Tokens
 * are read per uid with an expiry check, and the tag list is stored as one serialized string. Only
 * putString and getString take the lock; the other methods use prefs and editor directly.
 */
package com.ralrazo.scenelib.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrazo.scenelib.common.ObjectSerializer;
import com.ralrazo.scenelib.common.SceneConst;
import com.ralrazo.scenelib.model.SceneTag;

import java.io.IOException;
import java.util.ArrayList;

public class ScenePrefManager {
	private static ScenePrefManager instance = null;
	/**
	 * A zero-length array used only as a monitor object.
	 */
	private static byte[] lock = new byte[0];
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public static ScenePrefManager getInstance(Context context) {
		if (instance == null) {
			instance = new ScenePrefManager(context);
		}
		return instance;
	}

	private ScenePrefManager(Context context) {
		prefs = context.getSharedPreferences("SCENE_PREFS", Context.MODE_MULTI_PROCESS);
		editor = prefs.edit();
	}

	public void putString(String key, String value) {
		synchronized (lock) {
			editor.putString(key, value);
			editor.commit();
		}
	}

	public String getString(String key, String defaultValue) {
		synchronized (lock) {
			return prefs.getString(key, defaultValue);
		}
	}

	public void putBoolean(Context context, String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBoolean(Context context, String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	/**
	 * Returns null when no token is stored for the uid, or when the stored lifetime plus a
	 * 172800000 ms margin has passed. For example, bind_time 0 and expires_in 3600 give null once
	 * currentTime reaches 3600000 + 172800000 = 176400000. EXPIRES_IN and TIME are read without
	 * the uid, so every uid shares them.
	 */
	public String getToken(Context context, long uid) {
		String token = prefs.getString(String.format("TOKEN_%d", uid), "");
		long expires_in = prefs.getLong("EXPIRES_IN", 0);
		long bind_time = prefs.getLong("TIME", 0);
		long currentTime = System.currentTimeMillis();
		long gap_secs = 172800000L;

		if (TextUtils.isEmpty(token)) {
			return null;
		} else {
			if ((currentTime - gap_secs - bind_time) >= expires_in * 1000) {
				return null;
			}
		}

		return token;
	}

	public String getMsgCountBeforeTime(long time, SceneConst.MESSAGE_TYPE messageType) {
		String key = String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", time, messageType.name());
		return getString(key, "0");
	}

	public String getMsgCountById(long pre_timestamp, SceneConst.MESSAGE_TYPE messageType) {
		String key = String.format("KEY_MSG_COUNT_ID_%d_%s", pre_timestamp, messageType.name());
		return getString(key, "0");
	}

	/**
	 * An empty citycode returns "0", the same as a missing key. putCityLastScene skips an empty
	 * code, so no stored key ends in an empty code.
	 */
	public String getCityLastScene(String citycode) {
		if (TextUtils.isEmpty(citycode)) {
			return "0";
		}
		String key = String.format("KEY_CITY_LAST_SCENE_%s", citycode);
		return getString(key, "0");
	}

	public void putCityLastScene(String citycode, long timestamp) {
		if (TextUtils.isEmpty(citycode) == false) {
			String key = String.format("KEY_CITY_LAST_SCENE_%s", citycode);
			putString(key, String.valueOf(timestamp));
		}
	}

	public void saveTags(Context context, ArrayList<SceneTag> tags) {
		try {
			// On IOException the stack trace is printed and the previous KEY_TAGS value stays as
			// it was.
			String dataBase64 = ObjectSerializer.serializeToString(tags);
			editor.putString("KEY_TAGS", dataBase64);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
