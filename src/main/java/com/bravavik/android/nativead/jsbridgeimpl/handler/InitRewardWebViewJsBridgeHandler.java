/*
 * Handles the page's "initRewardWebView" call by passing its data object and the web view's type
 * to the host callback's initRewardWebView; the page gets no reply through its response function.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import android.util.Log;

import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONObject;

public class InitRewardWebViewJsBridgeHandler extends BaseJsBridgeHandler {


    public InitRewardWebViewJsBridgeHandler(BaseJsBridgeWebView webView,H5CallBack jsBridgeCallBack) {
        super(webView,jsBridgeCallBack);
    }

    @Override
    public String getName() {
        return "initRewardWebView";
    }

    @Override
    public void callBack(JSONObject jsonData, CallBackFunction callBackFunction) {
        Log.v(TAG, "====callBack=======");
        // A null host callback makes the call a no-op.
        if (mJsBridgeCallBack != null) {
            mJsBridgeCallBack.initRewardWebView(mWebView.getWebViewType(),jsonData);
        }
    }
}
