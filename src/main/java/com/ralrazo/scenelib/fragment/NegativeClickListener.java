package com.ralrazo.scenelib.fragment;

import android.content.DialogInterface;

/**
 * The dialog of the follow button: no leaves the setting as it is.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
	private final SceneDetailFragment fragment;

	NegativeClickListener(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
