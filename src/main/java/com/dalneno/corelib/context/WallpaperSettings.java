/*
 * Reads and writes the video wallpaper state in one private SharedPreferences file, through a
 * lazily created singleton. Each plain setter saves its value at once with apply. The playlist
 * setters instead collect their values in one shared editor that nothing saves until
 * commitPlaylist. Until then, reads through the preferences see only the old playlist values.
 */
package com.dalneno.corelib.context;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the video wallpaper plays: the applied video path and id, the playlist switches, the
 * source of the last action and the static wallpaper it replaced. Playlist changes are kept until
 * commitPlaylist writes them.
 */
public class WallpaperSettings {

    private static final String PREFS_NAME = "video_wallpaper_settings";

    private static WallpaperSettings instance;

    private final SharedPreferences preferences;
    /**
     * The open batch of playlist edits, or null when none is pending.
     */
    private SharedPreferences.Editor playlistEditor;

    private WallpaperSettings(Context context) {
        // Holds the application context, so an Activity passed to the first getInstance call is
        // not kept alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized WallpaperSettings getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperSettings(context);
        }
        return instance;
    }

    public void setFromType(int fromType) {
        // Each plain setter opens its own editor and applies it, so the write reaches disk in the
        // background and the new value is readable at once.
        preferences.edit().putInt("from_type", fromType).apply();
    }

    public void setPendingVideoPath(String path) {
        preferences.edit().putString("pending_video_path", path).apply();
    }

    public void setVideoPath(String path) {
        preferences.edit().putString("video_path", path).apply();
    }

    public void setAppliedVideoPath(String path) {
        preferences.edit().putString("applied_video_path", path).apply();
    }

    public String getAppliedVideoPath() {
        // Returns "" when nothing is applied. ReportUtil.getActiveValue counts an empty path as no
        // video wallpaper.
        return preferences.getString("applied_video_path", "");
    }

    public void setVideoId(String videoId) {
        preferences.edit().putString("video_id", videoId).apply();
    }

    public void setResId(String resId) {
        preferences.edit().putString("res_id", resId).apply();
    }

    public void setStaticWallpaperId(int id) {
        preferences.edit().putInt("static_wallpaper_id", id).apply();
    }

    public void setPlaylistEnabled(boolean enabled) {
        // Only staged in the shared editor; the value is neither readable nor saved until
        // commitPlaylist runs.
        playlist().putBoolean("playlist_enabled", enabled);
    }

    public void setPlaylistAutoSwitch(boolean autoSwitch) {
        playlist().putBoolean("playlist_auto_switch", autoSwitch);
    }

    public void setPlaylistMode(int mode) {
        playlist().putInt("playlist_mode", mode);
    }

    /**
     * Writes all staged playlist values in a single synchronous commit, which blocks until the
     * disk write ends. Clearing the editor makes the next playlist setter start a new batch.
     * Without pending edits this does nothing.
     */
    public synchronized void commitPlaylist() {
        if (playlistEditor != null) {
            playlistEditor.commit();
            playlistEditor = null;
        }
    }

    /**
     * Creates the shared editor on the first playlist edit after a commit, so consecutive edits go
     * into one batch.
     */
    private synchronized SharedPreferences.Editor playlist() {
        if (playlistEditor == null) {
            playlistEditor = preferences.edit();
        }
        return playlistEditor;
    }
}
