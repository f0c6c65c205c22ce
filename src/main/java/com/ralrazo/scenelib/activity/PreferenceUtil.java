package com.ralrazo.scenelib.activity;

import android.content.DialogInterface;

import com.ralrazo.scenelib.common.CommonUtils;

/**
 * The post screen's offer of a desktop shortcut to the scene camera: yes adds the shortcut.
 */
class PreferenceUtil implements DialogInterface.OnClickListener {
	private final ScenePostActivityV2 activity;

	PreferenceUtil(ScenePostActivityV2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			CommonUtils.addShortcut(activity);
		}
	}
}
