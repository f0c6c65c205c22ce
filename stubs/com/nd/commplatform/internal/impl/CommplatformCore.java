// Stand-in for the account platform SDK's core: the platform's sign-in service cannot be reached
// here, so nobody is signed in; a login attempt reports STATUS_NOT_LOGIN to its listener.
package com.nd.commplatform.internal.impl;

import android.content.Context;

import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdLoginStatus;

public class CommplatformCore {
	public static final int STATUS_NOT_LOGIN = -1;

	private static final CommplatformCore instance = new CommplatformCore();

	public static CommplatformCore getInstance() {
		return instance;
	}

	public int init(int id, NdAppInfo appInfo) {
		return 0;
	}

	public int loginWithType(Context context, String packageName, NdMiscCallbackListener.OnLoginProcessListener listener) {
		login(context, false, listener);
		return STATUS_NOT_LOGIN;
	}

	public void login(Context context, boolean guest, NdMiscCallbackListener.OnLoginProcessListener listener) {
		if (listener != null) {
			listener.onLoginProcess(CodeConverter.toLoginResult(STATUS_NOT_LOGIN));
		}
	}

	public void openPage(int category, Context context) {
	}

	public void setSessionInvalidListener(NdMiscCallbackListener.OnSessionInvalidListener listener) {
		NdMiscCallbackListener.sessionInvalidListener = listener;
	}

	public int getStatus() {
		return STATUS_NOT_LOGIN;
	}

	public String getUserName() {
		return null;
	}

	public String getToken() {
		return null;
	}

	public String getUserId() {
		return null;
	}

	public NdLoginStatus getLoginStatus() {
		return NdLoginStatus.NotLogin;
	}

	public boolean isLogin() {
		return false;
	}
}
