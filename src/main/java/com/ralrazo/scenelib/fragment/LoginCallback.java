package com.ralrazo.scenelib.fragment;

import com.ralrazo.common.AccountManager;
import com.vellano.account.login.model.LoginHandler;

/**
 * After the login a comment tap asked for, the page binds again, now for the signed-in user.
 */
class LoginCallback implements LoginHandler.LoginCallBack {
	private final SceneDetailFragment fragment;
	private final AccountManager accountManager;

	LoginCallback(SceneDetailFragment fragment, AccountManager accountManager) {
		this.fragment = fragment;
		this.accountManager = accountManager;
	}

	@Override
	public void onLoginResult(int what, int errCode) {
		if (what == 0 && accountManager.getAccountId() > 0 && fragment.getActivity() != null) {
			fragment.refreshScene();
		}
	}
}
