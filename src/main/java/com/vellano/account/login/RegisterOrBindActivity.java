/*
 * Builds a phone and code form in code. The code button validates the phone and calls
 * presenter.checkUser on a background thread. The submit button either registers with the token
 * through submitBinding or binds through fetchUserInfo. The presenter reports back through
 * showProgress, showError and showMessage; the last two post to the main-looper handler, so they
 * may be called from any thread.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalneno.sdk.common.ThreadUtil;
import com.vellano.account.login.model.LoginHelper;
import com.vellano.account.login.presenter.RegisterOrBindPresenter;
import com.vellano.account.login.viewInterface.IRegisterOrBindActivity;

/**
 * Binds a phone to the account. Extra "type": 1 registers a third-party account that has none yet
 * (extra "RegisterToken"); 3 and 5 bind a phone to the signed-in account.
 */
public class RegisterOrBindActivity extends Activity implements IRegisterOrBindActivity {
    /**
     * This is the only type value compared anywhere. Every other value, including the default 3,
     * takes the bind path.
     */
    public static final int TYPE_REGISTER = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RegisterOrBindPresenter presenter;
    private ProgressDialog progressDialog;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView messageView;
    private int type;
    private String registerToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RegisterOrBindPresenter(this);
        progressDialog = LoginManager.getInstance().createProgressDialog(this);
        // When the extra is missing, the default 3 makes the screen a bind screen.
        type = getIntent().getIntExtra("type", 3);
        // This is null when the extra is absent, and it is read only on the register path.
        registerToken = getIntent().getStringExtra("RegisterToken");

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
        messageView = new TextView(this);
        root.addView(messageView);
        Button codeButton = new Button(this);
        codeButton.setText("获取验证码");
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneEdit.getText().toString().trim();
                if (!LoginHelper.isValidPhone(phone)) {
                    showError("请输入正确的手机号");
                    return;
                }
                ThreadUtil.executeCached(new Runnable() {
                    @Override
                    public void run() {
                        // The presenter's user check runs off the main thread with the application
                        // context.
                        presenter.checkUser(getApplicationContext(), phone);
                    }
                });
            }
        });
        root.addView(codeButton);
        Button submitButton = new Button(this);
        // The label is chosen once from type at creation time.
        submitButton.setText(type == TYPE_REGISTER ? "注册" : "绑定");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(submitButton);
        setContentView(root);
    }

    private void submit() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Both a valid phone and a non-empty code are required before either path runs.
        if (!LoginHelper.isValidPhone(phone) || code.length() == 0) {
            showError("请输入手机号和验证码");
            return;
        }
        if (type == TYPE_REGISTER) {
            // No progress dialog is shown before this call, unlike the bind path below.
            presenter.submitBinding(handler, phone, registerToken, code);
        } else {
            // The dialog is shown on the main thread before the request starts.
            progressDialog.show();
            presenter.fetchUserInfo(this, handler, phone, code);
        }
    }

    @Override
    public void showProgress() {
        // Unlike showError and showMessage, this is not posted through the handler.
        progressDialog.show();
    }

    @Override
    public void showError(final String message) {
        // The text is set through the handler, so this can be called from a background thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                messageView.setText(message);
            }
        });
    }

    @Override
    public void showMessage(final String msg, final boolean success) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // When success is true, msg follows the fixed "code sent to" prefix, for example
                // the phone number. Otherwise msg is shown as it is.
                Toast.makeText(RegisterOrBindActivity.this, success ? "验证码已发送至" + msg : msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
