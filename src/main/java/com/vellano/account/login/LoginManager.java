/*
 * Process-wide facade over the login flow. It holds the current user, the channel and a one-time
 * init flag, and hands the real work to LoginHelper, LoginHandler and UserInfoHandler. initSdk
 * loads LoginConfig once. loginWithCallback tries a silent login from stored data, while
 * startLogin opens MainActivity for an interactive one. A non-null currentUser is what isLoggedIn
 * and the profile checks test. Public static flags such as sandbox and syncPending are shared by
 * any code that reads them.
 */
package com.vellano.account.login;

import java.lang.reflect.Constructor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.bean.OtherUserInfo;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.LoginHandler.LoginCallBack;
import com.vellano.account.login.model.LoginHandler.LogoutCallBack;
import com.vellano.account.login.model.LoginHandler.RegisterCallBack;
import com.vellano.account.login.model.LoginHelper;
import com.vellano.account.login.model.UserInfoHandler;
import com.dalneno.sdk.common.CommonUtil;

public class LoginManager {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static LoginManager instance = new LoginManager();

	/**
	 * Built once at class load from the external storage directory.
	 */
	public static final String storageRoot = Environment
			.getExternalStorageDirectory() + "/examplecorp_account";
	public static final String headerDir = storageRoot + "/header";
	public static int mode = 0x0;
	public static boolean debugMode = false;
	public static boolean sandbox = false;

	public static boolean syncPending = false;
	public static boolean offlineMode = false;

	/**
	 * Set by tryAutoLogin and setCurrentUser, and cleared in loginWithCallback when a visitor's
	 * phone is already bound.
	 */
	private CurrentUserInfo currentUser = null;

	public CurrentUserInfo getCurrentUser() {
		return this.currentUser;
	}

	public void setCurrentUser(CurrentUserInfo currentUser) {
		this.currentUser = currentUser;
	}

	private boolean initialized = false;
	private String progressDialogClassName = null;

	public static LoginManager getInstance() {
		return instance;
	}
	
	private String token = "";
	private String channel = "";

	public void initWithChannel(Context context, String channel) {
		initSdk(context, false, channel);
	}

	public void initSdk(Context context, boolean sandbox, String channel) {
		// Only the first call that completes has any effect. Later calls with another channel or
		// sandbox flag are ignored.
		if (!initialized) {
			this.channel = channel;
			LoginManager.sandbox = sandbox;
			LoginConfig.init(context);
			initialized = true;
		}
	}

	public String getChannel() {
		return channel;
	}

	public String getToken() {
		return token;
	}
	
	/**
	 * Both login entry points lock the same instance, so concurrent logins run one at a time. The
	 * nested call reenters the lock it already holds.
	 */
	public synchronized boolean login(final Context context) {
		return loginWithCallback(context, null);
	}

	/**
	 * @param callBack
	 *            成功后回调 可以为空
	 */
	public synchronized boolean loginWithCallback(final Context context,
			final LoginCallBack callBack) {
		boolean isLogged = false;

		// Without a network connection this returns false at once and leaves the current user as
		// it is.
		if (!CommonUtil.isNetworkConnected(context)) {
			return isLogged;
		}

		// A known user with a live session counts as logged in without a network login. A dead
		// session falls back to auto-login.
		if (isLoggedIn()) {
			if (LoginHelper.isSessionAlive(context)) {
				isLogged = true;
			} else {
				isLogged = tryAutoLogin(context, callBack);
			}
		} else {
			isLogged = tryAutoLogin(context, callBack);
			// When auto-login fails and visitor mode is on: a bound phone clears the user and the
			// result stays false; otherwise a visitor login is tried.
			if (!isLogged && LoginConfig.visitorOnDefault) {
				if (LoginHandler.isPhoneBound(context)) {
					currentUser = null;
				} else {
					isLogged = LoginHandler.autoLogin(context);
				}
			}
		}
		return isLogged;
	}

	/** The account's user name (the server's "username"); "" without a current user. */
	public String getUserName() {
		return currentUser == null || currentUser.account == null ? "" : currentUser.account;
	}

	public String getSessionId() {
		return LoginHelper.getSessionId();
	}

	public long getLocalUserId(Context context) {
		return LoginHelper.getUserId(context);
	}

	public long getUser91Id(Context context) {
		return LoginHelper.getUser91Id(context);
	}

	public void loginAndNavigate(Context context, LoginCallBack callBack) {
		startLogin(context, callBack, null);
	}

	public void startLogin(Context context, LoginCallBack callBack,
			RegisterCallBack registerCallBack) {
		// Callbacks live in static LoginHandler fields, so a later call replaces the earlier ones.
		// A null registerCallBack keeps whatever was stored before.
		LoginHandler.loginCallBack = callBack;
		if (registerCallBack != null) {
			LoginHandler.registerCallBack = registerCallBack;
		}
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		// The flag is always set, so a non-Activity context such as an application context can
		// start the screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void logout(Context context, Handler handler,
			LogoutCallBack callBack) {
		LoginHandler.logout(context, handler, false, callBack);
	}

	/** True when a login is kept for the next start (an auto-login token is stored). */
	public boolean isLoginSaved(Context context) {
		return !TextUtils.isEmpty(LoginHelper.getAutoLoginToken(context));
	}

	public void startRegisterOrBind(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RegisterOrBindActivity.class);
		intent.putExtra("type", 3);
		// An Activity can start the screen in its own task. Other contexts need NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * A positive stored user id refreshes the user info and reports (0, 0) to the callback. An id
	 * of 0 or below, e.g. -3, instead makes a minimal CurrentUserInfo with loggedIn set and that
	 * id, and the callback is not called. Either way, the return value is LoginHelper.autoLogin's
	 * result.
	 */
	private boolean tryAutoLogin(Context context, final LoginCallBack callBack) {
		boolean b = LoginHelper.autoLogin(context);
		if (b) {
			if (LoginHelper.getUserId(context) > 0) {
				UserInfoHandler.refreshCurrentUser(context);
				if (callBack != null) {
					callBack.onLoginResult(0, 0);
				}
			} else {
				CurrentUserInfo userInfo = new CurrentUserInfo();
				userInfo.userId = LoginHelper.getUserId(context);
				userInfo.loggedIn = true;
				LoginManager.getInstance().setCurrentUser(userInfo);
			}
		}
		return b;
	}

	public boolean isLoggedIn() {
		return currentUser != null;
	}

	public boolean hasProfile() {
		return currentUser != null
				&& !TextUtils.isEmpty(currentUser.signature);
	}

	public String uploadHeader(Context context, Handler handler, Bitmap bmp,
			String fileName) {
		return UserInfoHandler
				.uploadFaceIcon(context, handler, bmp, fileName);
	}

	public boolean updateUserInfo(Activity activity, Handler handler) {
		return UserInfoHandler.updateProfile(activity, handler);
	}

	public boolean updateNickname(Activity activity, Handler handler,
			String nickName) {
		return UserInfoHandler.updateNickname(activity, handler, nickName);
	}

	/** Runs the account-binding sync that was put off (syncPending) until now. */
	public void syncPending(Context context) {
		// The flag is cleared before syncing, so a second call does nothing until someone sets it
		// again.
		if (syncPending) {
			syncPending = false;
			syncUserInfo(context);
		}
	}

	public void syncUserInfo(Context context) {
		UserInfoHandler.refreshAccountBindings(context);
	}

	public boolean isRegisterRequired(Context context) {
		// True for a current user with loggedIn set. Also true in visitor mode when the stored
		// user id is negative, e.g. -1, even with no current user.
		return (currentUser != null && currentUser.loggedIn)
				|| (LoginConfig.visitorOnDefault && LoginHelper
						.getUserId(context) < 0);
	}

	public OtherUserInfo getOtherUserInfo(Context context, long userId) {
		return UserInfoHandler.getOtherUserInfo(context, userId, true);
	}

	public ProgressDialog createProgressDialog(Context context) {
		// The named class must extend ProgressDialog and have a public (Context) constructor. Any
		// failure to load or build it prints the stack trace and falls back to a plain
		// ProgressDialog.
		if (!TextUtils.isEmpty(progressDialogClassName)) {
			try {
				Class<?> dialogClass = Class.forName(progressDialogClassName);
				Constructor<?> constructor = dialogClass
						.getConstructor(Context.class);
				ProgressDialog dialog = (ProgressDialog) constructor
						.newInstance(context);
				return dialog;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new ProgressDialog(context);
	}
}
