/*
 * Registers every handler built by JsBridgeList on the given web view under the handler's name, so
 * a page call to that name reaches the handler's callBack. Each incoming message is parsed as JSON
 * and its "data" object is passed on, together with the page's response function. Any failure in
 * parsing, or inside a handler, is reported back to the page through that handler's "error" call
 * instead of escaping the bridge callback.
 */
package com.bravavik.android.nativead.jsbridgeimpl;

import android.util.Log;

import com.bravavik.android.nativead.Ad;
import com.bravavik.android.nativead.jsbridge.BridgeHandler;
import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.handler.BaseJsBridgeHandler;
import com.bravavik.android.nativead.jsbridgeimpl.handler.JsBridgeList;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class JsBridgeInject {
    private static final String TAG = "JsBridgeInject";

    /**
     * The Ad goes only to the handlers that need it, while the web view and host callback are
     * shared by every handler in the list.
     */
    public void inject(Ad ad,final BaseJsBridgeWebView webView, final H5CallBack jsBridgeCallBack) {
        Log.v(TAG, webView.getWebViewType()+"=====inject======");
        JsBridgeList jsBridgeList = new JsBridgeList(webView, jsBridgeCallBack);
       final List<BaseJsBridgeHandler>  lists = jsBridgeList.getCommHandlers(ad);
        for (final BaseJsBridgeHandler jsBridgeHandler : lists) {
            webView.registerHandler(jsBridgeHandler.getName(), new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.i(TAG, "handler = " + jsBridgeHandler.getName() + ", data from web = " + data);
                    // h5可以传过来的json数据
                    try {
                        // For example, web data {"data":{"type":"modal"}} gives mJsonObj
                        // {"type":"modal"}, while non-JSON text or a payload without a "data"
                        // object throws here and the handler is never called.
                        JSONObject mJSONObject = new JSONObject(data);
                        JSONObject mJsonObj = mJSONObject.getJSONObject("data");
                        jsBridgeHandler.callBack(mJsonObj, function);
                    } catch (Exception e) {
                        Log.e(TAG,e.getMessage());
                        // 捕获异常处理
                        try {
                            // The error payload carries code -200, an empty data string and the
                            // exception message; if building it fails, only a stack trace is
                            // printed and the page hears nothing.
                            JSONObject object = new JSONObject();
                            object.put("code",-200);
                            object.put("data","");
                            object.put("message","js调用本地方法发生如下错误:"+e.getMessage());
                            jsBridgeHandler.callH5Msg("error",object.toString());
                        } catch (JSONException jSONException) {
                            jSONException.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
