package com.ralrazo.common;

import android.content.Context;

import com.ralrazo.Module.LoginModule;
import com.nd.rj.common.login.entity.UserInfo;
import com.vellano.account.login.LoginManager;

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
}
