/*
 * Handles the page's "beforeModalShow" call by reading its "type" field and setting the host's two
 * display flags so that only one of them is true. The value "modal" turns on the reward flag, and
 * "landpage" turns on the landing-page flag. The page gets no reply.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardDialogBridgeHandler extends BaseJsBridgeHandler {

    public RewardDialogBridgeHandler(BaseJsBridgeWebView webView,H5CallBack jsBridgeCallBack) {
        super(webView,jsBridgeCallBack);
    }

    @Override
    public String getName() {
        return "beforeModalShow";
    }

    @Override
    public void callBack(JSONObject jsonData, CallBackFunction callBackFunction) {
        if (mJsBridgeCallBack != null) {
            try {
                // A missing "type" throws a JSONException that is caught below, leaving both flags
                // unchanged; any other value, such as "banner", also leaves them as they were, and
                // the match is case-sensitive, so "Modal" matches nothing.
                String showType = jsonData.getString("type");
                if(showType.equals("modal")){
                    mJsBridgeCallBack.setRewardShow(true);
                    mJsBridgeCallBack.setLandPageShow(false);
                }else if(showType.equals("landpage")){
                    mJsBridgeCallBack.setLandPageShow(true);
                    mJsBridgeCallBack.setRewardShow(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
