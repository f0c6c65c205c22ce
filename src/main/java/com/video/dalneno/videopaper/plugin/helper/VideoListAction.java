/*
 * Implements the video-list callbacks of VideoListHandler by starting this plugin's own vertical
 * video detail screens and copying the parsed intent parameters into extras.
 */
package com.video.dalneno.videopaper.plugin.helper;

import android.content.Context;
import android.content.Intent;

import com.dalneno.corelib.intent.IntentParser.IntentParams;
import com.dalneno.corelib.intent.VideoListHandler;
import com.ralrazo.UI.Accessibility.common.SystemUtil;
import com.video.felink.videopaper.plugin.activity.AppVideoDetailVerticalActivity;
import com.video.felink.videopaper.plugin.activity.VideoDetailVerticalActivityCustomTheme;

public class VideoListAction extends VideoListHandler {

	public VideoListAction(Context context, IntentParams params,
			String action) {
		super(context, params, action);
	}

	/**
	 * Passes the full id list, the start index, the page index, the source type and the
	 * single-video flag, so the detail screen can open at the chosen video.
	 */
	@Override
	public void onVideoList() {
		Intent intent = new Intent();
		intent.setClass(context, AppVideoDetailVerticalActivity.class);
		// These extra keys must match what VideoDetailVerticalActivity reads.
		intent.putExtra("VIDEO_IDS", params.videoIds);
		intent.putExtra("VIDEO_START_INDEX", params.startVideoIndex);
		intent.putExtra("INTENT_TAG_FROM_TYPE_PAGE_INDEX", params.pageIndex);
		intent.putExtra("VIDEO_FROM_TYPE", params.fromType);
		intent.putExtra("VIDEO_SINGLE", params.isSingleVideo);
		SystemUtil.startActivitySafely(context, intent);
	}

	/**
	 * Opens the custom-theme detail screen with only the source type; no video ids are passed on
	 * this path.
	 */
	@Override
	public void onVideoListAppend() {
		Intent intent = new Intent();
		intent.setClass(context, VideoDetailVerticalActivityCustomTheme.class);
		intent.putExtra("VIDEO_FROM_TYPE", params.fromType);
		SystemUtil.startActivitySafely(context, intent);
	}
}
