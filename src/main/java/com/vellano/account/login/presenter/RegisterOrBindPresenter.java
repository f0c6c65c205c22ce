/*
 * Forwards the phone register and bind screen's actions to UserInfoHandler or LoginHandler.
 * checkUser runs synchronously, while every other method hands its network call to
 * ThreadUtil.executeCached so the caller's thread is not blocked. The passed Handler is the way
 * results get back to the UI thread. submitBinding reads its own response and drives the view. The
 * other background methods pass the Activity and Handler through unchanged and leave any UI
 * reaction to the called code.
 */
package com.vellano.account.login.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.UserInfoHandler;
import com.vellano.account.login.viewInterface.IRegisterOrBindActivity;
import com.dalneno.sdk.common.ThreadUtil;
import com.dalneno.sdk.okhttp.HttpConnectionResponse;

public class RegisterOrBindPresenter {

    /**
     * Cast to Activity in submitBinding, so the implementation passed in must be an Activity; a
     * ClassCastException there is caught by the same catch as a network failure.
     */
    private IRegisterOrBindActivity view;

    public RegisterOrBindPresenter(IRegisterOrBindActivity view) {
        this.view = view;
    }

    /**
     * Runs requestSmsCode on the calling thread; nothing here moves it off the caller's thread. On
     * an exception the view shows that the code was not sent.
     */
    public void checkUser(Context context, final String phoneNumber) {
        try {
            final HttpConnectionResponse response = UserInfoHandler.requestSmsCode(context, phoneNumber);
            // A failed response shows its URL string as the error text, while success tells the
            // view the code went to phoneNumber.
            if (!response.isSuccess()) {
                view.showError(response.getUrl());
            } else {
                view.showMessage(phoneNumber,true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.showError("验证码发送失败，请稍后重试");
        }
    }

    /**
     * Registers by phone on a worker thread, then posts to handler so the view and Toast calls run
     * on the handler's thread. Success finishes the Activity; failure calls view.showProgress()
     * and toasts the response URL with its status code.
     */
    public void submitBinding(final Handler handler, final String phone, final String authCode, final String smsCode) {
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                try {
                    // Taken on the worker thread; the application context, not the Activity, is
                    // used for both the request and the Toast.
                    final Context applicationContext = ((Activity) view).getApplicationContext();
                    final HttpConnectionResponse response = UserInfoHandler.registerByPhone(applicationContext, phone, authCode, smsCode);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!response.isSuccess()) {
                                view.showProgress();
                                Toast.makeText(applicationContext, response.getUrl() + " resultCode =  " +response.getStatusCode(), Toast.LENGTH_LONG).show();
                            } else {
                                ((Activity) view).finish();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception, including one from the cast above, ends with the same posted
                    // view.showProgress() call and no Toast.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showProgress();
                        }
                    });
                }
            }
        });
    }


    /**
     * Calls UserInfoHandler.bindNewPhone on a worker thread, passing the Activity and Handler
     * through unchanged.
     */
    public void fetchUserInfo(final Activity activity, final Handler handler, final String phoneNumber, final String randomCode) {
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                UserInfoHandler.bindNewPhone(activity, handler, phoneNumber, randomCode);
            }
        });
    }

    public void verifyInBackground(final Activity activity, final Handler handler,
                                   final String userName, final String phoneNumber, final String randomCode) {
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                // The final true is passed as it stands to loginByPhone.
                UserInfoHandler.loginByPhone(activity, handler, userName, phoneNumber, randomCode, true);
            }
        });
    }

    public void registerInBackground(final Activity activity, final Handler handler,
                                     final String userName, final String phoneNumber, final String password) {
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                // Delegates to UserInfoHandler.resetPassword on a worker thread with the same
                // arguments.
                UserInfoHandler.resetPassword(activity, handler, userName, phoneNumber, password);
            }
        });
    }

    public void loginInBackground(final Activity activity, final Handler handler, final ProgressDialog progressDialog,
                                  final String userName, final String phoneNumber, final String password) {
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                // Delegates to LoginHandler.registerByPhone on a worker thread, including the
                // caller's ProgressDialog.
                LoginHandler.registerByPhone(activity, handler, progressDialog, userName, phoneNumber, password);
            }
        });
    }


}
