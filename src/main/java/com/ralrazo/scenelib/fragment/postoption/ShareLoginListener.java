package com.ralrazo.scenelib.fragment.postoption;

import android.view.View;

/**
 * A share channel tapped while signed out starts the account platform's login.
 */
class ShareLoginListener implements View.OnClickListener {
	private final ShareFragment fragment;

	ShareLoginListener(ShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.logIn(v);
	}
}
