package com.ralrazo.scenelib.fragment.postoption;

import android.view.View;

/**
 * A share channel of a bound account: without its third-party account yet (the button's tag) it
 * is authorised first; otherwise the tap turns sharing to it on or off.
 */
class ShareActionListener implements View.OnClickListener {
	private final ShareFragment fragment;

	ShareActionListener(ShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() == null) {
			fragment.authorize(ShareFragment.platformOf(fragment, v), v);
			return;
		}
		v.setSelected(!v.isSelected());
		fragment.listener.onOptionClick(v);
	}
}
