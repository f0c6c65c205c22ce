/*
 * View contract for a user-info screen: showing and hiding progress, filling in profile fields for
 * a uid, and setting the avatar image.
 */
package com.vellano.account.login.viewInterface;

import android.graphics.Bitmap;

public interface IUserInfoActivity {
    void showProgress();
    void updateUserInfo(long uid,String nick, int sex, Bitmap avatar);
    void hideProgress();
    void setAvatar(String url, Bitmap bitmap);
}
