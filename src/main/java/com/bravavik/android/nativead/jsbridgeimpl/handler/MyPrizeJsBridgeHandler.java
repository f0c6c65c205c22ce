/*
 * Handles the page's "myPrize" call by passing its data object and the web view's type to the host
 * callback's myPrize, with no reply through the response function.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import android.util.Log;

import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONObject;

public class MyPrizeJsBridgeHandler extends BaseJsBridgeHandler {


    public MyPrizeJsBridgeHandler( BaseJsBridgeWebView webView,H5CallBack jsBridgeCallBack) {
        super(webView,jsBridgeCallBack);
    }

    @Override
    public String getName() {
        return "myPrize";
    }

    @Override
    public void callBack(JSONObject jsonData, CallBackFunction callBackFunction) {
        Log.v(TAG, "====callBack=======");
        // With no host callback the call is simply dropped.
        if (mJsBridgeCallBack != null) {
            mJsBridgeCallBack.myPrize(mWebView.getWebViewType(),jsonData);
        }
    }
}
