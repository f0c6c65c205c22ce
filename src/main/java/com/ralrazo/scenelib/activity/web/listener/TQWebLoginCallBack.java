/*
 * Turns the login SDK's success or error callback into true or false on the ResultListener given
 * to the constructor; a null listener makes both callbacks do nothing.
 */
package com.ralrazo.scenelib.activity.web.listener;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.Module.LoginSdk;
import com.jalveDex.listener.ResultListener;

public class TQWebLoginCallBack implements LoginSdk.LoginCallBack {
    private ResultListener listener;

    public TQWebLoginCallBack(ResultListener listener){
        this.listener = listener;
    }
    @Override
    public void onLoginSuccess(CurrentUserInfo currentUserInfo, boolean b) {
        if (listener != null) {
            listener.onResult(true);
        }
    }

    @Override
    public void onLoginError(int i) {
        if (listener != null) {
            listener.onResult(false);
        }
    }
}
