/*
 * Transparent activity that starts a third-party login chosen by the param_account_type extra: 2
 * for QQ, 3 for Weixin, 4 for Sina Weibo, and any other value finishes at once. onCreate creates
 * the SDK clients according to LoginConfig.thirdPartLoginType before the login starts. The QQ and
 * Weibo listeners post to the activity's main-thread Handler to show the progress dialog. They
 * then build a JSON with accesstoken, uid and code on a background thread and pass it to
 * LoginHandler.loginWithAccount with the matching account-type number. onActivityResult hands SDK
 * results back to the Tencent client and the Weibo SSO handler, which then call those listeners.
 */
package com.ralrazo.UI.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.model.LoginHandler;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.util.ThreadUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UIThirdPartAty extends UIBaseAty {
    /**
     * Read once from the launching intent. It is 0 when the extra is absent, which ends the
     * activity.
     */
    private int accountType;
    private SsoHandler ssoHandler;
    private IWXAPI wxApi;
    private Tencent tencent;
    private TencentLoginListener tencentListener;
    /**
     * Created along with the activity on the main thread, so listeners can post UI work such as
     * showing the dialog back to that thread.
     */
    private Handler handler = new Handler();
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A bare FrameLayout with id flContent, plus a transparent window background, so only the
        // SDK screens, toasts and the dialog are visible.
        FrameLayout layout = new FrameLayout(this);
        layout.setId(R.id.flContent);
        layout.setBackgroundResource(R.color.transparent);
        setContentView(layout);
        getWindow().getDecorView().setBackgroundResource(R.color.transparent);

        // Weixin setup runs for any non-zero login type, while the QQ client, its listener and the
        // progress dialog are created only for type 1.
        if (LoginConfig.thirdPartLoginType != 0) {
            wxApi = WXAPIFactory.createWXAPI(this, LoginConfig.wxAppId);
            wxApi.registerApp(LoginConfig.wxAppId);

            if (LoginConfig.thirdPartLoginType == 1) {
                this.progressDialog = LoginManager.getInstance().createProgressDialog(this);
                progressDialog.setMessage(getString(R.string.account_login_loading));
                progressDialog.setCancelable(true);
                tencent = Tencent.createInstance(LoginConfig.qqAppId, this);
                tencentListener = new TencentLoginListener(this, handler, progressDialog);
            }
        }

        Intent intent = getIntent();
        accountType = intent.getIntExtra("param_account_type", 0);
        switch (accountType) {
            case 2: // QQ
                loginQq();
                break;
            case 3: // Weixin
                loginWeixin();
                break;
            case 4: // Sina Weibo
                loginWeibo();
                break;
            default:
                finish();
                break;
        }
    }

    private void loginQq() {
        // With a valid session this logs out first, then starts a new login.
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", tencentListener);
        } else {
            tencent.logout(this);
            tencent.login(this, "all", tencentListener);
        }
    }

    private void loginWeixin() {
        // Without the Weixin app only a toast is shown. Otherwise an auth request with scope
        // snsapi_userinfo and a fixed state value is sent, and the activity finishes right after
        // sending it.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "您尚未安装微信", Toast.LENGTH_LONG).show();
        } else {
            try {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "dian91_login";
                wxApi.sendReq(req);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loginWeibo() {
        try {
            // The app id, callback URL and requested scopes define the Weibo authorization.
            // authorize starts it, and authorizeCallBack in onActivityResult forwards the SSO
            // result to the listener.
            AuthInfo authInfo = new AuthInfo(this, LoginConfig.wbAppId, LoginConfig.weiboCallbackUrl,
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
            ssoHandler = new SsoHandler(this, authInfo);
            ssoHandler.authorize(new WeiboLoginListener(this, handler, progressDialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it reaches the activity, handler and dialog only through the fields set by its
     * constructor.
     */
    static class TencentLoginListener implements IUiListener {
        private Activity activity;
        private Handler handler;
        private ProgressDialog progressDialog;

        public TencentLoginListener(Activity activity, Handler handler, ProgressDialog progressDialog) {
            this.activity = activity;
            this.handler = handler;
            this.progressDialog = progressDialog;
        }

        @Override
        public void onComplete(final Object result) {
            if (handler != null) {
                // The SDK result is cast to JSONObject, and openid and access_token are read from
                // it on the handler's thread.
                final JSONObject resultJson = (JSONObject) result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The dialog is shown on the main thread before the network login
                            // starts in the background.
                            progressDialog.show();
                            final String openid = resultJson.getString("openid");
                            final String accesstoken = resultJson.getString("access_token");

                            ThreadUtil.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject jsonObj = new JSONObject();
                                        jsonObj.put("accesstoken", accesstoken);
                                        jsonObj.put("uid", openid);
                                        jsonObj.put("code", "");

                                        // 2 is the same value as the QQ account type. The handler
                                        // and dialog are passed on to LoginHandler.
                                        LoginHandler.loginWithAccount(activity, handler, progressDialog, jsonObj, 2);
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
        public void onError(UiError e) {
            // Both errors and cancels show a toast and then close the activity.
            Toast.makeText(activity, e.b, Toast.LENGTH_SHORT).show();
            activity.finish();
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, "取消操作", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    /**
     * Follows the same flow as the QQ listener, but reads the token and uid from the Weibo OAuth2
     * token and logs in with account type 4.
     */
    static class WeiboLoginListener implements WeiboAuthListener {
        private Activity activity;
        private Handler handler;
        private ProgressDialog progressDialog;

        public WeiboLoginListener(Activity activity, Handler handler, ProgressDialog progressDialog) {
            this.activity = activity;
            this.handler = handler;
            this.progressDialog = progressDialog;
        }

        @Override
        public void onComplete(Bundle bundle) {
            if (handler != null) {
                final Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);

                // An invalid token only shows a toast, and no login is attempted.
                if (!accessToken.isSessionValid()) {
                    Toast.makeText(activity, "登录异常", Toast.LENGTH_LONG).show();
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.show();

                            final String token = accessToken.getToken();
                            final String uid = accessToken.getUid();

                            ThreadUtil.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject jsonObj = new JSONObject();
                                        jsonObj.put("accesstoken", token);
                                        jsonObj.put("uid", uid);
                                        jsonObj.put("code", "");

                                        LoginHandler.loginWithAccount(activity, handler, progressDialog, jsonObj, 4);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }

        @Override
        public void onCancel() {
            // Cancel and SDK errors both just close the activity, without a toast.
            activity.finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            activity.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SDK results are forwarded only when the login type is 1; otherwise only the default
        // handling runs.
        if (LoginConfig.thirdPartLoginType == 1) {
            // Tencent gets the data only for request code 11101 with RESULT_OK. Exceptions from it
            // are logged, so the Weibo step below still runs.
            if (requestCode == 11101 && resultCode == Activity.RESULT_OK) {
                try {
                    tencent.handleLoginData(data, tencentListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
            try {
                // ssoHandler is non-null only after loginWeibo has run in this activity.
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
