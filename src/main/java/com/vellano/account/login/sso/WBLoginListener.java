/*
 * Turns a Weibo SDK authorization result into an account login. A valid session shows the progress
 * dialog on the handler's thread and reads the token and uid there. A worker thread then calls
 * LoginHandler.loginWithAccount with the same JSON shape as QQLoginListener but 4 as the last
 * argument. An invalid session, cancellation or failure only shows a Toast.
 */
package com.vellano.account.login.sso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.vellano.account.login.model.LoginHandler;
import com.dalneno.sdk.common.ThreadUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import org.json.JSONObject;

public class WBLoginListener implements WbAuthListener {

    private Activity activity;
    private Handler handler;
    private ProgressDialog progressDialog;

    public WBLoginListener(Activity activity, Handler handler, ProgressDialog progressDialog) {
        this.activity = activity;
        this.handler = handler;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(final Oauth2AccessToken accessToken) {
        // Unlike QQLoginListener, handler is not checked for null, so it must be set when a valid
        // session arrives.
        if (accessToken.isSessionValid()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                    // Read on the handler's thread and held in finals so the worker Runnable can
                    // capture them.
                    final String token = accessToken.getToken();
                    final String uid = accessToken.getUid();
                    ThreadUtil.executeCached(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("accesstoken", token);
                                jsonObject.put("uid", uid);
                                jsonObject.put("code", "");
                                // Runs off the handler's thread; any exception from building the
                                // JSON or from the login is only printed.
                                LoginHandler.loginWithAccount(activity, handler, progressDialog, jsonObject, 4);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });
        } else {
            Toast.makeText(activity, "登录异常", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void cancel() {
        Toast.makeText(activity, "登录取消", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
        // Each of these outcomes only shows a Toast, and no login call is made.
        Toast.makeText(activity, "登录失败", Toast.LENGTH_LONG).show();
    }

}
