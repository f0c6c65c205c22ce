package com.ralrazo.scenelib.fragment.postoption;

import android.view.View;

/**
 * Turns sharing to a channel on or off and tells the post screen.
 */
class ShareOptionListener implements View.OnClickListener {
	private final ShareFragment fragment;

	ShareOptionListener(ShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		v.setSelected(!v.isSelected());
		fragment.listener.onOptionClick(v);
	}
}
