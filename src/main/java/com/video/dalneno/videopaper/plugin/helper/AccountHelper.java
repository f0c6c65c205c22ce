/*
 * Static wrappers over the account SDK. Login state, the user name and starting a login go through
 * the AccountManager2 singleton, with the login callback taken from VideoPaperSdkManager. Logout
 * goes through AccountManager.
 */
package com.video.dalneno.videopaper.plugin.helper;

import android.content.Context;

import com.vellano.account.login.AccountManager;
import com.vellano.account.login.AccountManager2;
import com.dalneno.videopaper.sdk.VideoPaperSdkManager;

public class AccountHelper {

    public static boolean isLoggedIn() {
        return AccountManager2.getInstance().hasUser();
    }

    public static String getUserName() {
        return AccountManager2.getInstance().getUserId();
    }

    public static void login(Context context) {
        AccountManager2.getInstance().startLogin(context, VideoPaperSdkManager.getInstance().getLoginCallBack());
    }

    /**
     * The value comes from AccountManager2.getLocalBalance; getUserIdString and isCurrentUser both
     * build on it.
     */
    public static long getUserId(Context context) {
        return AccountManager2.getInstance().getLocalBalance(context);
    }

    public static String getUserIdString(Context context) {
        return String.valueOf(getUserId(context));
    }

    public static void logout(Context context) {
        AccountManager.logout(context, null, false, null);
    }

    public static void loginWithCallback(Context context) {
        AccountManager2.getInstance().startLogin(context, VideoPaperSdkManager.getInstance().getLoginCallBack());
    }

    /**
     * True only when the given id equals the value getUserId returns.
     */
    public static boolean isCurrentUser(Context context, long user) {
        return user == getUserId(context);
    }
}
