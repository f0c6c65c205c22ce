package com.ralrazo.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralrazo.Module.LoginModule;
import com.nd.rj.common.login.entity.UserInfo;
import com.vellano.account.login.LoginManager;
import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.model.LoginHandler.LoginCallBack;
import com.dalneno.sdk.common.ThreadUtil;

/**
 * The signed-in user as the schedule screens and reminders see it: the bound account's local
 * user id, else the guest's uid, else 0 (signed out; the todo store keeps those rows under
 * uid ''). load reads it from the login layer; getUserId loads once if nothing was read yet.
 */
public class AccountManager {

	private static AccountManager instance;

	private final Context appContext;
	private long userId;
	private boolean loaded;
	private ProgressDialog loadingDialog;

	private AccountManager(Context context) {
		appContext = context.getApplicationContext();
	}

	public static synchronized AccountManager getInstance(Context context) {
		if (instance == null) {
			instance = new AccountManager(context);
		}
		return instance;
	}

	/** Reads the current user again when reload is set or nothing was read yet. */
	public synchronized void load(boolean reload) {
		if (loaded && !reload) {
			return;
		}
		LoginManager login = LoginManager.getInstance();
		if (login.isLoggedIn() && !login.isRegisterRequired(appContext)) {
			userId = login.getLocalUserId(appContext);
		} else {
			UserInfo guest = LoginModule.getInstance(appContext).getUserInfo();
			userId = guest != null && guest.getIsGuestLogin() ? guest.getUapUid() : 0;
		}
		loaded = true;
	}

	public long getUserId() {
		load(false);
		return userId;
	}

	/** The signed-in account's id, read afresh; 0 when signed out (a guest is not an account). */
	public long getAccountId() {
		LoginManager login = LoginManager.getInstance();
		return login.isLoggedIn() && !login.isRegisterRequired(appContext) ? login.getLocalUserId(appContext) : 0;
	}

	/** The current user as getUserId gives it, read afresh. */
	public long getUid() {
		load(true);
		return userId;
	}

	/** The account's nickname, "" when signed out. */
	public String getNickname() {
		CurrentUserInfo user = LoginManager.getInstance().getCurrentUser();
		return user == null || user.nickName == null ? "" : user.nickName;
	}

	public void showLoading(Context context, String message) {
		loadingDialog = LoginManager.getInstance().createProgressDialog(context);
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}

	public void login(Activity activity, LoginCallBack callBack) {
		checkLogin(activity, callBack, false);
	}

	/**
	 * Signs in with the saved login on a worker thread. Signed in, the callback hears (0, 0);
	 * otherwise the login screen opens, or with silent the callback hears (1, 0). The loading
	 * prompt closes first.
	 */
	public void checkLogin(final Context context, final LoginCallBack callBack, final boolean silent) {
		final Handler handler = new Handler(Looper.getMainLooper());
		ThreadUtil.executeCached(new Runnable() {
			@Override
			public void run() {
				final boolean loggedIn = LoginManager.getInstance().isLoggedIn() || LoginManager.getInstance().login(context);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						if (loggedIn) {
							load(true);
						}
						if (!loggedIn && !silent) {
							LoginManager.getInstance().startLogin(context, callBack, null);
						} else if (callBack != null) {
							callBack.onLoginResult(loggedIn ? 0 : 1, 0);
						}
					}
				});
			}
		});
	}
}
