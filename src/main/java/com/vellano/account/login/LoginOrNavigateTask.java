/*
 * A Runnable that tries a silent login through the manager and reports (0, 1) on success.
 * Otherwise it opens the interactive login screen with the same callback.
 */
package com.vellano.account.login;

import android.content.Context;

import com.vellano.account.login.model.LoginHandler;

class LoginOrNavigateTask implements Runnable {
	Context context;
	LoginHandler.LoginCallBack callBack;
	LoginManager manager;

	LoginOrNavigateTask(LoginManager paramLoginManager, Context paramContext,
			LoginHandler.LoginCallBack paramLoginCallBack) {
		this.manager = paramLoginManager;
		this.context = paramContext;
		this.callBack = paramLoginCallBack;

	}

	@Override
	public void run() {
		// On success the callback is called directly, so it must not be null.
		if (this.manager.login(this.context))
			this.callBack.onLoginResult(0, 1);
		else
			this.manager.loginAndNavigate(this.context,
					this.callBack);
	}
}
