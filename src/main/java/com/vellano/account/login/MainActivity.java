/*
 * Builds the login form in code and wires five buttons: SMS code request, phone login, and QQ,
 * WeChat and Weibo login through ThirdPartLoginHandler. The activity registers itself as
 * LoginHandler.loginListener in onCreate and clears that slot in onDestroy only while it still
 * holds it. Network calls run on ThreadUtil.executeCached threads, and their results reach the
 * views through the main-looper handler. The same progress dialog is shared with the QQ and Weibo
 * calls, is shown by onLoginStart and is dismissed by onLoginSuccess, onLoginFailed and onDestroy.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalneno.sdk.common.ThreadUtil;
import com.dalneno.sdk.okhttp.HttpConnectionResponse;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.LoginHelper;
import com.vellano.account.login.model.ThirdPartLoginHandler;
import com.vellano.account.login.model.UserInfoHandler;

/**
 * Login screen: phone number with an SMS code (and the password saved for that phone), or QQ,
 * WeChat and Weibo. Opened by LoginManager.startLoginActivity; the result goes to the callbacks
 * LoginHandler keeps.
 */
public class MainActivity extends Activity implements LoginHandler.LoginListener {
    /**
     * Bound to the main looper so that work started on background threads can post toasts and
     * dialog changes to the UI thread. It is also handed to UserInfoHandler and
     * ThirdPartLoginHandler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;
    private EditText phoneEdit;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a single static slot, so the most recently created login screen replaces any
        // earlier listener. onDestroy clears it only if it still points here, which keeps a newer
        // screen's registration intact.
        LoginHandler.loginListener = this;
        // The dialog is created before initQqLogin and the Weibo button because both receive this
        // instance.
        progressDialog = LoginManager.getInstance().createProgressDialog(this);
        ThirdPartLoginHandler.initWeChatApi(this);
        ThirdPartLoginHandler.initQqLogin(this, handler, progressDialog);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        phoneEdit = new EditText(this);
        phoneEdit.setHint("手机号");
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(phoneEdit);
        codeEdit = new EditText(this);
        codeEdit.setHint("验证码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(codeEdit);
        root.addView(button("获取验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        }));
        root.addView(button("登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByPhone();
            }
        }));
        root.addView(button("QQ登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartLoginHandler.loginWithQq(MainActivity.this);
            }
        }));
        root.addView(button("微信登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartLoginHandler.loginWithWeChat(MainActivity.this);
            }
        }));
        root.addView(button("微博登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartLoginHandler.loginWithWeibo(MainActivity.this, handler, progressDialog);
            }
        }));
        setContentView(root);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * The phone is validated on the main thread, and only a valid number triggers the network
     * request on a cached background thread.
     */
    private void requestCode() {
        final String phone = phoneEdit.getText().toString().trim();
        if (!LoginHelper.isValidPhone(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread with the application context. A thrown exception
                    // goes to the catch block below, which shows a fixed failure toast.
                    final HttpConnectionResponse response = UserInfoHandler.requestSmsCode(getApplicationContext(), phone);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On success a fixed "sent" toast is shown; otherwise the server's own
                            // message is shown.
                            Toast.makeText(MainActivity.this, response.isSuccess() ? "验证码已发送" : response.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "验证码发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void loginByPhone() {
        final String phone = phoneEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        // Both a valid phone and a non-empty code are required before anything is sent.
        if (!LoginHelper.isValidPhone(phone) || TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The saved password is sent only when the typed phone equals the stored number. For
        // example, a stored 13800000000 typed again sends the saved password, while any other
        // number sends "". A null saved password is turned into "" at the call below.
        final String password = phone.equals(LoginHelper.getPhoneNumber(this)) ? LoginHelper.getPhonePassword(this) : "";
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                // Runs on a background thread, and results come back through the listener methods
                // of this activity.
                UserInfoHandler.loginByPhone(MainActivity.this, handler, phone, password == null ? "" : password, code, true);
            }
        });
    }

    @Override
    public void onLoginStart() {
        // The dialog is shown through the handler, so this callback works from any thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
    }

    /**
     * The trimmed phone field is stored as the remembered number, so a later phone login with the
     * same number sends the saved password. Unlike onLoginStart, this method and onLoginFailed
     * touch the dialog directly instead of posting through the handler.
     */
    @Override
    public void onLoginSuccess() {
        LoginHelper.setPhoneNumber(this, phoneEdit.getText().toString().trim());
        progressDialog.dismiss();
        finish();
    }

    @Override
    public void onLoginFailed() {
        progressDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to both the QQ and the Weibo handler, whatever the request
        // code.
        ThirdPartLoginHandler.onQqActivityResult(requestCode, resultCode, data);
        ThirdPartLoginHandler.onWeiboActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (LoginHandler.loginListener == this) {
            LoginHandler.loginListener = null;
        }
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed before super.onDestroy.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
