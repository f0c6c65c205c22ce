/*
 * Builds an avatar, nickname and sex form in code and asks the presenter to load the current user,
 * whose data arrives through updateUserInfo. Picking an avatar goes through HeadDialog and comes
 * back in onActivityResult. There the image file in LoginManager.headerDir is uploaded, and
 * setAvatar records the resulting URL. Save sends that URL with the trimmed nickname and the sex
 * index. avatarUrl starts as "", so a save before any upload sends an empty avatar.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.calendar.util.ComfunHelp;
import com.vellano.account.login.crop.HeadDialog;
import com.vellano.account.login.presenter.UserInfoPresenter;
import com.vellano.account.login.viewInterface.IUserInfoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Profile screen: avatar (HeadDialog picks it from the camera or the gallery), nickname and sex.
 * Extra "isShowChangeUserHeader" opens the avatar dialog at once (after a phone login); back then
 * ends the login flow (UserInfoPresenter.relogin), which tells the login callback.
 */
public class UserInfoActivity extends Activity implements IUserInfoActivity {
    /** Request codes HeadDialog starts the camera and the gallery with. */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_GALLERY = 1002;
    /**
     * The array index is the sex value: 0, 1 or 2. Its length bounds both the click cycle and the
     * range check in updateUserInfo.
     */
    private static final String[] SEX_NAMES = {"保密", "男", "女"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UserInfoPresenter presenter;
    private ProgressDialog progressDialog;
    private ImageView avatarView;
    private EditText nicknameEdit;
    private TextView sexView;
    /**
     * This is kept as an index into SEX_NAMES, in the range 0 to 2.
     */
    private int sex;
    /**
     * This stays "" until setAvatar stores an upload's URL, and it is passed to saveUserInfo
     * unchanged.
     */
    private String avatarUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserInfoPresenter(this);
        progressDialog = LoginManager.getInstance().createProgressDialog(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        avatarView = new ImageView(this);
        // The default image stays until updateUserInfo or setAvatar supplies a non-null bitmap.
        avatarView.setImageResource(com.solvelia.account.R.drawable.scene_default_avater);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HeadDialog(UserInfoActivity.this).show();
            }
        });
        // LayoutParams sizes are in pixels, so the avatar is 200 by 200 pixels whatever the screen
        // density.
        root.addView(avatarView, new LinearLayout.LayoutParams(200, 200));
        nicknameEdit = new EditText(this);
        nicknameEdit.setHint("昵称");
        root.addView(nicknameEdit);
        sexView = new TextView(this);
        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value cycles 0, 1, 2 and back to 0. For example, at sex 2, (2 + 1) % 3 gives
                // 0.
                sex = (sex + 1) % SEX_NAMES.length;
                sexView.setText(SEX_NAMES[sex]);
            }
        });
        sexView.setText(SEX_NAMES[0]);
        // 48 dp is converted to pixels for the current screen.
        sexView.setMinHeight(ComfunHelp.dipToPx(this, 48));
        sexView.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(sexView);
        Button saveButton = new Button(this);
        saveButton.setText("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname and sex are read at click time, so unsaved edits are what gets
                // sent.
                presenter.saveUserInfo(UserInfoActivity.this, handler, progressDialog, avatarUrl,
                        nicknameEdit.getText().toString().trim(), sex);
            }
        });
        root.addView(saveButton);
        setContentView(root);

        // The current user is requested first. With the extra set, the avatar dialog then opens
        // over the form straight away.
        presenter.loadCurrentUser(getApplicationContext());
        if (getIntent().getBooleanExtra("isShowChangeUserHeader", false)) {
            new HeadDialog(this).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed camera and gallery results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The camera path uploads the file at headerDir/personal_head_img_capture.png
            // directly, without the copy step the gallery path uses.
            presenter.uploadAvatar(handler, new File(LoginManager.headerDir, "personal_head_img_capture.png").getPath());
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            File file = new File(LoginManager.headerDir, "personal_head_img_custom.png");
            try {
                // The folder is created so that FileOutputStream can create the file.
                file.getParentFile().mkdirs();
                // The picked content is copied in 8192-byte chunks over any earlier custom avatar.
                // Try-with-resources closes both streams even if the copy throws.
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                // The upload starts only after the whole copy has succeeded.
                presenter.uploadAvatar(handler, file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "头像读取失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showProgress() {
        // Posted through the handler so that the presenter can call it from any thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
    }

    @Override
    public void hideProgress() {
        // This touches the dialog directly, which is why onDestroy can call it without posting.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void updateUserInfo(final long uid, final String nick, final int sex, final Bitmap avatar) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                nicknameEdit.setText(nick);
                // An out-of-range sex from the server falls back to 0. For example, -1 or 3 both
                // show SEX_NAMES[0].
                UserInfoActivity.this.sex = sex >= 0 && sex < SEX_NAMES.length ? sex : 0;
                sexView.setText(SEX_NAMES[UserInfoActivity.this.sex]);
                // A null avatar leaves the current image in place.
                if (avatar != null) {
                    avatarView.setImageBitmap(avatar);
                }
            }
        });
    }

    @Override
    public void setAvatar(String url, Bitmap bitmap) {
        // The URL is stored even when bitmap is null. This method does not post through the
        // handler.
        avatarUrl = url;
        if (bitmap != null) {
            avatarView.setImageBitmap(bitmap);
        }
    }

    /** After a phone login (isShowChangeUserHeader) leaving the screen ends the login flow. */
    @Override
    public void onBackPressed() {
        // The same extra as in onCreate. super.onBackPressed is not called in this case, so this
        // method does not close the screen itself.
        if (getIntent().getBooleanExtra("isShowChangeUserHeader", false)) {
            presenter.relogin(handler, progressDialog);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Any showing dialog is dismissed before the activity's window goes away.
        hideProgress();
        super.onDestroy();
    }
}
