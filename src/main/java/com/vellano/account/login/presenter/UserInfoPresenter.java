/*
 * Drives the user profile screen: saving birthday and gender, uploading a new avatar, loading the
 * current user and re-running the login flow. Each action does its network or decode work on a
 * ThreadUtil.executeCached worker. saveUserInfo and uploadAvatar first check
 * UserInfoHandler.ensureLoggedIn and return quietly when it fails. Results reach the view through
 * the passed Handler, except in loadCurrentUser, which calls view.updateUserInfo straight from the
 * worker. Both avatar paths pass the image through toRoundedBitmap with a 200-pixel corner radius,
 * and uploadAvatar and relogin cast the view to Activity, so the view must be one.
 */
package com.vellano.account.login.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.LoginHelper;
import com.vellano.account.login.model.UserInfoHandler;
import com.vellano.account.login.viewInterface.IUserInfoActivity;
import com.dalneno.sdk.common.ThreadUtil;

import java.io.InputStream;
import java.net.URL;

public class UserInfoPresenter {

    private IUserInfoActivity view;

    public UserInfoPresenter(IUserInfoActivity view) {
        this.view = view;
    }

    public void saveUserInfo(final Activity activity, final Handler handler, final ProgressDialog progressDialog,
                             final String birthday, final String gender, final int userID) {
        // Shown on the caller's thread before the worker starts; only the error path below hides
        // it again.
        view.showProgress();
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                if (!UserInfoHandler.ensureLoggedIn(activity, handler)) {
                    return;
                }
                // A null or empty message means success, and nothing is posted in that case.
                final String errorMessage = UserInfoHandler.updateProfileDetails(activity, handler, progressDialog, birthday, gender, userID);
                if (!TextUtils.isEmpty(errorMessage)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.hideProgress();
                            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        });
    }

    public void uploadAvatar(final Handler handler, final String filepath) {
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                // The view doubles as the Activity that ensureLoggedIn and the upload use.
                final Activity activity = ((Activity) view);
                final Context context = activity.getApplicationContext();
                if (!UserInfoHandler.ensureLoggedIn(activity, handler)) {
                    return;
                }
                view.showProgress();

                String url = "";
                // A path that cannot be decoded leaves bitmap null, which skips the upload and
                // leaves url as "", so setAvatar receives ("", null).
                final Bitmap bitmap = BitmapFactory.decodeFile(filepath);
                if (bitmap != null) {
                    url = UserInfoHandler.uploadAvatar(context, bitmap, LoginHelper.getUserId(context));
                }
                // Copied into an effectively final local so the posted Runnable can capture it.
                final String region = url;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgress();
                        // The original decoded bitmap is what was uploaded; only the copy shown
                        // here is rounded.
                        view.setAvatar(region, toRoundedBitmap(bitmap,200));
                    }
                });
            }
        });
    }

    public void loadCurrentUser(final Context context) {
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                try {
                    // Nothing is updated when login(context) returns false or any step throws; the
                    // exception is only printed.
                    if (LoginManager.getInstance().login(context)) {
                        CurrentUserInfo currentUser = LoginManager.getInstance().getCurrentUser();
                        Bitmap bitmap = null;
                        if (!TextUtils.isEmpty(currentUser.headImgUrl)) {

                            // The avatar is read here over a blocking stream.
                            InputStream in = new URL(currentUser.headImgUrl).openStream();
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                            // decodeStream returns null for data it cannot decode, and
                            // toRoundedBitmap passes that null through, so the view then gets no
                            // avatar.
                            bitmap = toRoundedBitmap(bitmap, 200);

                        }
                        // Called on the worker thread, not posted through a Handler.
                        view.updateUserInfo(currentUser.userId, currentUser.nickName, currentUser.gender, bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void relogin(final Handler handler, final ProgressDialog progressDialog) {
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                // The view is cast to Activity here as well.
                LoginHandler.finishLoginFlow((Activity) view, handler, progressDialog);
            }
        });
    }

    /**
     * Draws a rounded rectangle as an alpha mask, then paints the source over it with SRC_IN so
     * only pixels inside the mask survive; pixels is the corner radius. For a 400x400 source and
     * radius 200, the radius is half the side, so the result is a circle on a transparent
     * background. Returns null for null input; otherwise the output is a new ARGB_8888 bitmap of
     * the same size.
     */
    private Bitmap toRoundedBitmap(Bitmap bitmap, float pixels) {
        if (bitmap == null) return null;
        Bitmap output = Bitmap.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so the area outside the mask stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        // Only this colour's opaque alpha matters, because SRC_IN keeps the source's colours
        // wherever the mask was drawn.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

}
