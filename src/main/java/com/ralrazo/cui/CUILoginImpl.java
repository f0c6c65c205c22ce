/*
 * Adapts LoginSdk to the CUILogin interface: each method reads or starts the current login through
 * LoginSdk, and the class keeps no state of its own.
 */
package com.ralrazo.cui;

import android.content.Context;

import com.ralrazo.Module.LoginSdk;
import com.ralrazo.scenelib.activity.web.listener.TQWebLoginCallBack;
import com.vellano.account.login.bean.CurrentUserInfo;
import com.jalveDex.listener.ResultListener;
import com.jalveDex.module.CUILogin;

public class CUILoginImpl implements CUILogin {

	@Override
	public boolean isLoggedIn() {
		return LoginSdk.isLoggedIn();
	}

	@Override
	public void login(Context context, final ResultListener listener) {
		// The ResultListener is wrapped in TQWebLoginCallBack, which receives the outcome of the
		// login.
		LoginSdk.login(context, new TQWebLoginCallBack(listener));
	}

	@Override
	public String getUserId() {
		// The numeric uid is returned as its decimal string.
		return "" + LoginSdk.getCurrentUid();
	}

	@Override
	public String getToken() {
		return LoginSdk.getSessionId();
	}

	@Override
	public String getNickname() {
		return LoginSdk.getNickname();
	}

	@Override
	public String getLoginKey() {
		return LoginSdk.getLoginKey();
	}

	@Override
	public String getPhone() {
		// The signed-in user's phone number; none when nobody is signed in.
		CurrentUserInfo info = LoginSdk.getCurrentUserInfo();
		return info == null ? null : info.mobile;
	}

}
