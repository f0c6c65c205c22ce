/*
 * Builds the fixed set of nine bridge handlers that JsBridgeInject registers, all sharing the same
 * web view and host callback; only the "getActInfo" handler also takes the Ad.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import com.bravavik.android.nativead.Ad;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import java.util.ArrayList;
import java.util.List;

public class JsBridgeList {

    private BaseJsBridgeWebView mWebView;
    private H5CallBack mJsBridgeCallBack;

    public JsBridgeList(BaseJsBridgeWebView webView,H5CallBack jsBridgeCallBack) {
        this.mWebView=webView;
        this.mJsBridgeCallBack=jsBridgeCallBack;
    }

    /**
     * A new list with new instances is built on each call, and the nine names returned by getName
     * are distinct; adding a handler here is enough for inject to register it under its name.
     */
    public List<BaseJsBridgeHandler> getCommHandlers(Ad ad){
        List<BaseJsBridgeHandler>  mList = new ArrayList<>();
        mList.add(new GetActInfoJsBridgeHandler(ad,mWebView,mJsBridgeCallBack));
        mList.add(new MoadlCloseJsBridgeHandler(mWebView,mJsBridgeCallBack));
        mList.add(new MoadlShowJsBridgeHandler(mWebView,mJsBridgeCallBack));
        mList.add(new Jump2LandJsBridgeHandler(mWebView,mJsBridgeCallBack));
        mList.add(new GetInfoJsBridgeHandler(mWebView,mJsBridgeCallBack));
        mList.add(new MyPrizeJsBridgeHandler(mWebView,mJsBridgeCallBack));
        mList.add(new ChangeActivityJsBridgeHandler(mWebView,mJsBridgeCallBack));
        mList.add(new InitRewardWebViewJsBridgeHandler(mWebView,mJsBridgeCallBack));
        mList.add(new RewardDialogBridgeHandler(mWebView, mJsBridgeCallBack));
        return mList;
    }
}
