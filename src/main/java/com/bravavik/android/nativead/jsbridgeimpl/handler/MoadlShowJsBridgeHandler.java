/*
 * Handles the page's "modalShow" call by notifying the host callback's modalShow with the web
 * view's type and data, then answering the page with the text "close".
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import android.util.Log;

import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONObject;

public class MoadlShowJsBridgeHandler extends BaseJsBridgeHandler {


    public MoadlShowJsBridgeHandler( BaseJsBridgeWebView webView,H5CallBack jsBridgeCallBack) {
        super(webView,jsBridgeCallBack);
    }

    @Override
    public String getName() {
        return "modalShow";
    }

    @Override
    public void callBack(JSONObject jsonData, CallBackFunction callBackFunction) {
        Log.v(TAG, "====callBack======= MoadlShowJsBridgeHandler");
        if (mJsBridgeCallBack != null) {
            mJsBridgeCallBack.modalShow(mWebView.getWebViewType(),jsonData);
        }
        // The reply does not depend on the host callback, so the page still receives "close" when
        // mJsBridgeCallBack is null.
        if(callBackFunction!=null){
            callBackFunction.onCallBack("close");
        }
    }
}
