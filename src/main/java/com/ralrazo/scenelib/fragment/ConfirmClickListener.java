/*
 * Dismisses the dialog whichever button is pressed; nothing on the detail page changes.
 */
package com.ralrazo.scenelib.fragment;

import android.content.DialogInterface;

/**
 * Closes a notice on the detail page.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final SceneDetailFragment fragment;

	ConfirmClickListener(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
