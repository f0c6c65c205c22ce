// Stand-in for the audio vendor's account sign-in: sign-in is a service that is not rebuilt here,
// so the user is always signed out; login starts no flow and logout reports success.
package com.dalneno.xmlysdk;

import android.app.Activity;
import android.content.Intent;

public class LoginCenter {

    private static final LoginCenter INSTANCE = new LoginCenter();

    public interface LogoutCallback {
        void onLogoutResult(boolean result);
    }

    public static LoginCenter getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    public void login(Activity activity) {
    }

    public void logout(LogoutCallback callback) {
        if (callback != null) {
            callback.onLogoutResult(true);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
