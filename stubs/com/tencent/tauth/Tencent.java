// Stand-in for the QQ connect SDK's Tencent: QQ sign-in is not available here, so there is never a session and a
// login request is answered with an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** There is no QQ session: sign-in is never completed here. */
    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError("QQ登录不可用"));
        }
        return -1;
    }

    public void logout(Context context) {
    }

    /** No QQ app answers here, so there is no login data to read. */
    public boolean handleLoginData(Intent data, IUiListener listener) {
        return false;
    }
}
