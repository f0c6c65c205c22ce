package com.ralrazo.scenelib.fragment.postoption;

import android.view.View;

import com.nd.commplatform.NdMiscCallbackListener;

/**
 * Once the account platform has signed in, the share buttons share (or authorise) on a tap, and
 * the tapped button, if any, goes on.
 */
class NdLoginCallback implements NdMiscCallbackListener.OnLoginProcessListener {
	private final ShareFragment fragment;
	private final View view;

	NdLoginCallback(ShareFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onLoginProcess(int result) {
		if (result != 0 || fragment.getActivity() == null) {
			return;
		}
		fragment.firstShareButton.setOnClickListener(fragment.shareClickListener);
		fragment.secondShareButton.setOnClickListener(fragment.shareClickListener);
		fragment.thirdShareButton.setOnClickListener(fragment.shareClickListener);
		fragment.listener.onOptionsChanged();
		if (view != null) {
			view.performClick();
		}
	}
}
