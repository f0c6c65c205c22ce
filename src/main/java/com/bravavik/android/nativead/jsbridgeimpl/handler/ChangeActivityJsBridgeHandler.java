/*
 * Handles the page's "changeActivity" call by passing its data object, tagged with the web view's
 * type, to the host callback's changeActivity, and never answers through the response function.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import android.util.Log;

import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONObject;

public class ChangeActivityJsBridgeHandler extends BaseJsBridgeHandler {


    public ChangeActivityJsBridgeHandler( BaseJsBridgeWebView webView,H5CallBack jsBridgeCallBack) {
        super(webView,jsBridgeCallBack);
    }

    @Override
    public String getName() {
        return "changeActivity";
    }

    @Override
    public void callBack(JSONObject jsonData, CallBackFunction callBackFunction) {
        Log.v(TAG, "====callBack=======");
        // With no host callback the call is simply dropped.
        if (mJsBridgeCallBack != null) {
            mJsBridgeCallBack.changeActivity(mWebView.getWebViewType(),jsonData);
        }
    }
}
