/*
 * Answers the page's "getInfo" call with a JSON object holding the SDK version, app name, device
 * manufacturer, model and Android ID; the data object sent by the page is ignored.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import android.os.Build;
import android.util.Log;

import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInfoJsBridgeHandler extends BaseJsBridgeHandler {


    public GetInfoJsBridgeHandler( BaseJsBridgeWebView webView,H5CallBack jsBridgeCallBack) {
        super(webView,jsBridgeCallBack);
    }

    @Override
    public String getName() {
        return "getInfo";
    }

    @Override
    public void callBack(JSONObject jsonData, CallBackFunction callBackFunction) {
        Log.v(TAG, "====callBack=======");
        if (callBackFunction != null) {
            JSONObject deviceData = new JSONObject();
            try {
                // Appending "" turns each value into a string, so a null becomes the text "null"
                // and the key is still present.
                deviceData.put("sdkVersion", FoxBaseCommonUtils.getSDKVersionName() + "");
                deviceData.put("appName", FoxBaseCommonUtils.getAppName() + "");
                deviceData.put("manufacturer", Build.MANUFACTURER + "");
                deviceData.put("model", FoxBaseCommonUtils.getModel() + "");
                deviceData.put("androidId", FoxBaseCommonUtils.getAndroidID() + "");

                // Because the reply sits inside the try, a failing put means no reply is sent at
                // all.
                callBackFunction.onCallBack(deviceData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
