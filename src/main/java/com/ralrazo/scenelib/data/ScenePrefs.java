/*
 * Persists scene settings in the "SCENE_PREFS" SharedPreferences file, opened in multi-process
 * mode, and reads tokens from "SCENE_TOKEN". The first getInstance call creates the one instance,
 * which keeps the prefs and editor of that first context. Strings go through putString and
 * getString under a shared static lock, and each write is committed at once. Flags such as the
 * weather and share choices are stored as "true" or "false" strings. Tags are stored as JSON from
 * TagJsonCodec under "KEY_TAGS".
 */
package com.ralrazo.scenelib.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrazo.scenelib.fragment.postoption.ShareChannel;
import com.ralrazo.scenelib.model.SelectableItem;
import com.ralrazo.scenelib.util.SceneMessageType;
import com.ralrazo.scenelib.util.TagJsonCodec;

import java.io.IOException;
import java.util.ArrayList;

public class ScenePrefs {
    private static ScenePrefs instance;

    /**
     * An empty array used only as the monitor for putString and getString.
     */
    private static byte[] lock = new byte[0];
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public static ScenePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ScenePrefs(context);
        }
        return instance;
    }

    private ScenePrefs(Context context) {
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

    /**
     * Reopens the file from the given context instead of using the cached editor.
     */
    public void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs =  context.getSharedPreferences("SCENE_PREFS", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs =  context.getSharedPreferences("SCENE_PREFS", Context.MODE_MULTI_PROCESS);
        return prefs.getBoolean(key ,defaultValue);
    }

    public String getToken(Context context, long uid) {
        SharedPreferences prefs = context.getSharedPreferences("SCENE_TOKEN", Context.MODE_MULTI_PROCESS);

        // The token key embeds the uid, for example "TOKEN_42", while EXPIRES_IN and TIME are
        // shared by all uids.
        String token = prefs.getString(String.format("TOKEN_%d", uid), "");
        long expires = prefs.getLong("EXPIRES_IN", 0);
        long savedTime = prefs.getLong("TIME", 0);

        // A token is null when empty or when now is at least savedTime plus 48 hours plus expires
        // seconds. Example: saved at T with expires 3600, it is valid until T + 48 h + 1 h.
        if (TextUtils.isEmpty(token) || (System.currentTimeMillis() - 1000 * 3600 * 48 - savedTime >= 1000 * expires)) {
            token = null;
        }

        return token;
    }

    public String getMsgCountBeforeTime(long uid, SceneMessageType.MessageType type) {
        // Keys combine the uid and the enum name, for example "KEY_MSG_COUNT_BEF_TIME_42_"
        // followed by the type name; an unsaved key reads as "0".
        String key = String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", uid, type.name());
        return getString(key, "0");
    }

    public String getMsgCountId(long uid, SceneMessageType.MessageType type) {
        String key = String.format("KEY_MSG_COUNT_ID_%d_%s", uid, type.name());
        return getString(key, "0");
    }
    /**
     * Returns the stored scene id as a string, or "0" when none is stored for the city.
     */
    public String getCityLastScene(String cityName){
        String key = String.format("KEY_CITY_LAST_SCENE_%s",cityName);
        return getString(key,"0");
    }
    public void setCityLastScene(String cityName,long id){
        String key = String.format("KEY_CITY_LAST_SCENE_%s",cityName);
        putString(key, String.valueOf(id));
    }

    /**
     * Writes through the cached editor; a serialization failure is logged and leaves the stored
     * tags unchanged.
     */
    public void saveTags(Context context,ArrayList<SelectableItem> scenes) {
        try {
            final String json = TagJsonCodec.serialize(scenes);
            editor.putString("KEY_TAGS",json);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The tags saved by saveTags; empty when none are saved. */
    public ArrayList<SelectableItem> loadTags() {
        Object tags = TagJsonCodec.deserialize(getString("KEY_TAGS", ""));
        return tags instanceof ArrayList ? (ArrayList<SelectableItem>) tags : new ArrayList<SelectableItem>();
    }

    /** Whether the post screen adds the weather to a post (on until switched off). */
    public boolean isWeatherEnabled() {
        return Boolean.parseBoolean(getString("KEY_WEATHER_ENABLED", "true"));
    }

    public void setWeatherEnabled(boolean enabled) {
        putString("KEY_WEATHER_ENABLED", String.valueOf(enabled));
    }

    /** Whether user uid shares posts to channel. */
    public boolean isChannelSelected(long uid, ShareChannel channel) {
        // Stored per user and channel as "KEY_SHARE_<uid>_<channel name>"; off until it is set.
        return Boolean.parseBoolean(getString(String.format("KEY_SHARE_%d_%s", uid, channel.name()), "false"));
    }

    public void setShareEnabled(long uid, ShareChannel channel, boolean enabled) {
        putString(String.format("KEY_SHARE_%d_%s", uid, channel.name()), String.valueOf(enabled));
    }
}
