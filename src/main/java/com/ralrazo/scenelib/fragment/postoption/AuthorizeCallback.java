package com.ralrazo.scenelib.fragment.postoption;

import android.view.View;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;

/**
 * When the platform has authorised the channel, its bound account becomes the button's tag (what
 * the post screen shares to) and sharing to it is turned on.
 */
class AuthorizeCallback implements NdMiscCallbackListener.OnLoginProcessListener {
	private final ShareFragment fragment;
	private final View view;
	private final String platform;

	AuthorizeCallback(ShareFragment fragment, View view, String platform) {
		this.fragment = fragment;
		this.view = view;
		this.platform = platform;
	}

	@Override
	public void onLoginProcess(int result) {
		NdThirdAccountTypeInfo account = NdCommplatform.getInstance().getThirdAccountInfo();
		if (result != 0 || account == null || fragment.getActivity() == null) {
			return;
		}
		if (account.platform == null) {
			account.platform = platform;
		}
		view.setTag(account);
		view.setSelected(true);
		fragment.listener.onOptionClick(view);
	}
}
