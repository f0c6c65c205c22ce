/*
 * Declares the login state and a login call that reports through ResultListener, plus getters for
 * account fields.
 */
package com.jalveDex.module;

import android.content.Context;

import com.jalveDex.listener.ResultListener;

public interface CUILogin {
    boolean isLoggedIn();

    void login(Context context, ResultListener listener);

    String getUserId();

    String getToken();

    String getNickname();

    String getLoginKey();

    String getPhone();
}
