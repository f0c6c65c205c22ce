// Stand-in for the Weibo SDK's Oauth2AccessToken: an OAuth2 token read from the fields of a sign-in answer.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token = "";
    private String uid = "";
    /** When the token runs out, in ms since the epoch (0: unknown). */
    private long expiresTime;

    /** Reads access_token, uid and expires_in (seconds from now) from an OAuth2 answer. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (bundle != null) {
            accessToken.token = bundle.getString("access_token", "");
            accessToken.uid = bundle.getString("uid", "");
            String expiresIn = bundle.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                try {
                    accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
                } catch (NumberFormatException ignored) {
                    accessToken.expiresTime = 0;
                }
            }
        }
        return accessToken;
    }

    /** A token is there and, when its end is known, has not run out. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
