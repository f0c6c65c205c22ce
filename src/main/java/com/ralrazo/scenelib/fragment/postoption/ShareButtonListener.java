package com.ralrazo.scenelib.fragment.postoption;

import android.view.View;

/**
 * A share button acts as the account state allows: sharing when the channel's account is there,
 * otherwise its authorisation.
 */
class ShareButtonListener implements View.OnClickListener {
	private final ShareFragment fragment;

	ShareButtonListener(ShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.shareClickListener.onClick(v);
	}
}
