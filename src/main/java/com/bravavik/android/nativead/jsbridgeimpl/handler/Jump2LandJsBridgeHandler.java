/*
 * Handles the page's "jumpToLand" call by handing its data object and the web view's type to the
 * host callback's jump2Land, without replying to the page.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONObject;

public class Jump2LandJsBridgeHandler extends BaseJsBridgeHandler {


    public Jump2LandJsBridgeHandler( BaseJsBridgeWebView webView,H5CallBack jsBridgeCallBack) {
        super(webView,jsBridgeCallBack);
    }

    @Override
    public String getName() {
        return "jumpToLand";
    }

    @Override
    public void callBack(JSONObject jsonData, CallBackFunction callBackFunction) {
        // With no host callback the call is dropped.
        if (mJsBridgeCallBack != null) {
            mJsBridgeCallBack.jump2Land(mWebView.getWebViewType(),jsonData);
        }
    }
}
