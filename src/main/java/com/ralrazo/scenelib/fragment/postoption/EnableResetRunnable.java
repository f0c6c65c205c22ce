package com.ralrazo.scenelib.fragment.postoption;

import android.view.View;

/**
 * Lets a share button be tapped again after its authorisation started.
 */
class EnableResetRunnable implements Runnable {
	private final ShareFragment fragment;
	private final View view;

	EnableResetRunnable(ShareFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void run() {
		view.setEnabled(true);
	}
}
