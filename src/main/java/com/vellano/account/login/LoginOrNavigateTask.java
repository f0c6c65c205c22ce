package com.vellano.account.login;

import android.content.Context;

import com.vellano.account.login.model.LoginHandler;

/**
 * Tries a silent login first and opens the login screen only if that fails.
 */
class LoginOrNavigateTask implements Runnable {
	Context val$context;
	LoginHandler.LoginCallBack val$callBack;
	LoginManager val$manager;

	LoginOrNavigateTask(LoginManager paramLoginManager, Context paramContext,
			LoginHandler.LoginCallBack paramLoginCallBack) {
		this.val$manager = paramLoginManager;
		this.val$context = paramContext;
		this.val$callBack = paramLoginCallBack;

	}

	@Override
	public void run() {
		// On success the callback is called with no null check, so it must be non-null. It
		// receives (0, 1).
		if (this.val$manager.login(this.val$context))
			this.val$callBack.onLoginResult(0, 1);
		else
			this.val$manager.loginAndNavigate(this.val$context,
					this.val$callBack);
	}
}
