// Stand-in for the Weibo SDK's SsoHandler: Weibo sign-in is not available here, so each request is answered as failed.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static final String NOT_AVAILABLE = "微博登录不可用";

    public SsoHandler(Activity activity) {
    }

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WbAuthListener listener) {
        if (listener != null) {
            listener.onFailure(new WbConnectErrorMessage(NOT_AVAILABLE));
        }
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException(NOT_AVAILABLE));
        }
    }

    /** No request is left waiting for Weibo's answer, so a result has nothing to go to. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
