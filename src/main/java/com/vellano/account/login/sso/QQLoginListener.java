/*
 * Turns a QQ SDK login result into an account login. onComplete shows the progress dialog and
 * reads openid and access_token on the handler's thread. A worker thread then builds the request
 * JSON and calls LoginHandler.loginWithAccount with 2 as its last argument. Errors and
 * cancellation only show a Toast.
 */
package com.vellano.account.login.sso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.vellano.account.login.model.LoginHandler;
import com.dalneno.sdk.common.ThreadUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginListener implements IUiListener {

    private Activity activity;
    private Handler handler;
    private ProgressDialog progressDialog;
    public QQLoginListener(Activity activity, Handler handler, ProgressDialog progressDialog) {
        this.activity = activity;
        this.handler = handler;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onComplete(final Object o) {
        // With no handler, the result is ignored and the dialog is never shown.
        if (handler != null) {
            // The SDK result must be a JSONObject; any other type throws ClassCastException here.
            final JSONObject jsonResult = (JSONObject)o;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressDialog.show();
                        // getString throws JSONException when a key is missing; that exception is
                        // caught below, so no login is attempted.
                        final String openId = jsonResult.getString("openid");
                        final String accessToken = jsonResult.getString("access_token");
                        ThreadUtil.executeCached(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    // Same key set as WBLoginListener: the token as accesstoken,
                                    // the SDK user id as uid, and an empty code.
                                    jsonObject.put("accesstoken", accessToken);
                                    jsonObject.put("uid", openId);
                                    jsonObject.put("code", "");
                                    LoginHandler.loginWithAccount(activity, handler, progressDialog, jsonObject, 2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onError(UiError uiError) {
        // Shows the SDK error's field b as it stands.
        Toast.makeText(activity, uiError.b, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(activity, "取消操作", Toast.LENGTH_SHORT).show();
    }

}
