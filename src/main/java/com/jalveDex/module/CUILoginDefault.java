/*
 * A CUILogin that is always logged out: isLoggedIn is false and every account getter returns null.
 */
package com.jalveDex.module;

import android.content.Context;

import com.jalveDex.listener.ResultListener;

public class CUILoginDefault implements CUILogin {
    @Override
    public boolean isLoggedIn() {
        return false;
    }

    /**
     * Answers false at once, inside the call, so the caller's failure path runs before login
     * returns. A null listener is skipped.
     */
    @Override
    public void login(Context context, ResultListener listener) {
        if (listener != null) {
            listener.onResult(false);
        }
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String getNickname() {
        return null;
    }

    @Override
    public String getLoginKey() {
        return null;
    }

    @Override
    public String getPhone() {
        return null;
    }
}
