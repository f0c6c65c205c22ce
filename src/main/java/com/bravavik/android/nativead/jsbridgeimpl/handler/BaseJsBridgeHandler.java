/*
 * Base for every named bridge endpoint: it holds the web view and host callback that subclasses
 * act on, and offers callH5Msg for native-to-page calls. Subclasses supply the registration name
 * and a callBack that receives the page's "data" object and response function.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsBridgeHandler {
    public String TAG;
    protected BaseJsBridgeWebView mWebView;
    protected H5CallBack mJsBridgeCallBack;


    public BaseJsBridgeHandler(BaseJsBridgeWebView webView,H5CallBack jsBridgeCallBack) {
        this.mWebView=webView;
        this.mJsBridgeCallBack=jsBridgeCallBack;
        // Taking the runtime subclass's simple name gives each subclass's log lines its own class
        // name.
        this.TAG = this.getClass().getSimpleName();
    }

    public void callH5Msg(String methodName,String data){
        try {
            // only valid JSON is forwarded to the page
            JSONObject jsonData = new JSONObject(data);
            if(mWebView!=null){
                // The parsed object is only a check, and the original string is what gets sent;
                // the page's reply is ignored, and a null web view drops the message silently.
                mWebView.callHandler(methodName, data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public abstract void callBack(JSONObject jsonObject, CallBackFunction callBackFunction);
    public abstract String getName();

}
