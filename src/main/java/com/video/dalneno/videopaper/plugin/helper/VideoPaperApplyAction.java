/*
 * Handles wallpaper actions when this app applies the video itself rather than a host launcher.
 * Apply and lock-apply both require the video file to exist, register the video in VideoItemCache
 * and record its paths in WallpaperSettings. Apply then goes through WallpaperHelper to set the
 * live wallpaper, while lock-apply only broadcasts an event to listeners.
 */
package com.video.dalneno.videopaper.plugin.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalneno.corelib.cache.VideoItemCache;
import com.dalneno.corelib.context.WallpaperSettings;
import com.dalneno.corelib.event.EventDispatcher;
import com.dalneno.corelib.intent.IntentParser.IntentParams;
import com.dalneno.corelib.intent.WallpaperActionHandler;
import com.dalneno.corelib.model.VideoItem;
import com.dalneno.corelib.util.FileUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.dalneno.corelib.wallpaper.SystemWallpaperUtil;
import com.dalneno.videopaper.sdk.R;

public class VideoPaperApplyAction extends WallpaperActionHandler {

	public VideoPaperApplyAction(Context context, IntentParams params,
			String action) {
		super(context, params, action);
	}

	@Override
	public void onApply() {
		String uri = params.uri;
		// A missing file shows a toast and returns before any setting changes.
		if (!FileUtil.exists(uri)) {
			ToastUtil.makeText(context, R.string.file_not_found, Toast.LENGTH_SHORT).show();
			return;
		}

		// playlist type
		if (params.type == 2) {
		    // Enables the playlist with auto switching in mode 3 and commits before posting the
		    // change event, so listeners read the committed values.
		    WallpaperSettings.getInstance(context).setPlaylistEnabled(true);

		    WallpaperSettings.getInstance(context).setPlaylistAutoSwitch(true);
	        WallpaperSettings.getInstance(context).setPlaylistMode(3);
	        WallpaperSettings.getInstance(context).commitPlaylist();
	        EventDispatcher.postEvent("event_playlist_change", (Bundle) null);
		}

		// The identifier falls back to the action string when params.identifier is empty.
		VideoItem videoItem = VideoItem.create(params.resId, "", params.thumbUri, uri,
                !TextUtils.isEmpty(params.identifier) ? params.identifier : action, null, 0, params.name);
		// An empty resId is never cached, and a resId already in the cache is not added twice.
		if(!TextUtils.isEmpty(params.resId) && !VideoItemCache.getInstance().contains(params.resId)){
		    VideoItemCache.getInstance().add(videoItem);
		}

		// Records the paths and starts the live wallpaper apply; below Jelly Bean this call does
		// nothing.
		WallpaperHelper.setWallpaperSettings(context, uri,params.resId);
	}

	@Override
	public void onApplyStaticWallpaper() {
		// Stores the current system wallpaper id in the settings.
		int id = SystemWallpaperUtil.getWallpaperId(context);
		WallpaperSettings.getInstance(context).setStaticWallpaperId(id);
	}

	@Override
	public void onApplyLock() {
		String uri = params.uri;

		if (!FileUtil.exists(uri)) {
			ToastUtil.makeText(context, R.string.file_not_found, Toast.LENGTH_SHORT).show();
			return;
		}

		VideoItem videoItem = VideoItem.create(params.resId, "", params.thumbUri, uri,
				params.identifier, null, 0, params.name);
		// Checks the cache by the created item's videoId rather than params.resId, and does not
		// skip empty ids.
		if(!VideoItemCache.getInstance().contains(""+videoItem.videoId)){
		    VideoItemCache.getInstance().add(videoItem);
		}

		// Clears any pending path before recording the new uri as both the current and the applied
		// path.
		WallpaperSettings.getInstance(context).setPendingVideoPath("");
		WallpaperSettings.getInstance(context).setVideoPath(params.uri);

        WallpaperSettings.getInstance(context).setAppliedVideoPath(params.uri);
        WallpaperSettings.getInstance(context).setVideoId(params.resId);


		Bundle data = new Bundle();
		data.putString("data", params.uri);
		data.putString("videoId", params.resId);
		EventDispatcher.getInstance().sendEvent("event_apply_videopaper", data);
	}

	@Override
	public void onSetSystemVideoPaper() {
		// Opens the system live wallpaper picker for this app's wallpaper service, falling back to
		// the chooser or a toast.
		WallpaperHelper.startLiveWallpaper(context);
	}

}
