/*
 * A facade over the platform's internal singletons: each public method forwards straight to
 * CommplatformCore, except getThirdAccountInfo, which reads from LoginManager. It keeps no state
 * besides its own lazily created instance. The activities in this document call init with an app
 * info that carries only a context, then read getStatus to decide whether to continue.
 */
package com.nd.commplatform;

import android.content.Context;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdLoginStatus;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.internal.impl.CommplatformCore;
import com.nd.commplatform.internal.impl.LoginManager;

public class NdCommplatform {
	private static NdCommplatform instance = null;

	public static NdCommplatform getInstance() {
		// The first call also creates the core singleton, so the facade and the core exist
		// together; later calls return the same facade object.
		if (null == instance) {
			instance = new NdCommplatform();
			// 同时创建内部核心单例
			CommplatformCore.getInstance();
		}
		return instance;
	}

	public int init(int id, NdAppInfo appInfo) {
		return CommplatformCore.getInstance().init(id, appInfo);
	}

	public int loginWithType(Context activity, String packageName,
			NdMiscCallbackListener.OnLoginProcessListener listener) {
		return CommplatformCore.getInstance().loginWithType(activity, packageName, listener);
	}

	public void openPage(int category, Context context) {
		CommplatformCore.getInstance().openPage(category, context);
	}

	public void loginWithCallback(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
		// The core login is called with false as its second argument; unlike loginWithType, the
		// result is not returned.
		CommplatformCore.getInstance().login(context, false, listener);
	}

	public void setSessionInvalidListener(NdMiscCallbackListener.OnSessionInvalidListener listener) {
		CommplatformCore.getInstance().setSessionInvalidListener(listener);
	}

	public int getStatus() {
		return CommplatformCore.getInstance().getStatus();
	}

	public String getUserName() {
		return CommplatformCore.getInstance().getUserName();
	}

	public String getToken() {
		return CommplatformCore.getInstance().getToken();
	}

	public String getUserId() {
		return CommplatformCore.getInstance().getUserId();
	}

	public NdLoginStatus getLoginStatus() {
		return CommplatformCore.getInstance().getLoginStatus();
	}

	public boolean isLogin() {
		return CommplatformCore.getInstance().isLogin();
	}

	/**
	 * This is the only getter that reads LoginManager instead of the core, so its value comes from
	 * the login manager's own state.
	 */
	public final NdThirdAccountTypeInfo getThirdAccountInfo() {
		return LoginManager.getInstance().getThirdAccountInfo();
	}
}
