package com.ralrazo.scenelib.common;

import android.text.TextUtils;

import com.ralrazo.scenelib.util.UploadStateTracker;

/**
 * Sizes of scene thumbnails, and whether the scene server can be used (its token is held).
 */
public class SceneConfig {
	/** Thumbnail size asked of the server when a screen gives none. */
	public static int defaultSize = 200;
	/** Thumbnail size of the scene grids. */
	public static int sceneSource = defaultSize;

	private static SceneConfig instance;

	public static synchronized SceneConfig getInstance() {
		if (instance == null) {
			instance = new SceneConfig();
		}
		return instance;
	}

	/** True once a login has given the scene server's token. */
	public boolean isReady() {
		return !TextUtils.isEmpty(UploadStateTracker.getInstance().getToken());
	}
}
