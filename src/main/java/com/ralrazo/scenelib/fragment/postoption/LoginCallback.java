package com.ralrazo.scenelib.fragment.postoption;

import com.vellano.account.login.model.LoginHandler;

/**
 * After the account login the share panel asked for, the account platform's login binds the
 * share accounts.
 */
class LoginCallback implements LoginHandler.LoginCallBack {
	private final ShareFragment fragment;

	LoginCallback(ShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoginResult(int what, int code) {
		if (what == 0 && fragment.getActivity() != null) {
			fragment.logIn(null);
		}
	}
}
