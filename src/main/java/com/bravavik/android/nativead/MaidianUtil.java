/*
 * Builds one tracking event per instance and posts it as JSON to a remote event-log endpoint.
 * Callers chain build with an event name and an Ad, then any number of set calls for extra string
 * fields, then post. post adds device, app and ad identity fields and sends the request
 * asynchronously. Errors anywhere are printed and swallowed, so a failed event never reaches the
 * caller.
 */
package com.bravavik.android.nativead;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.okgo.request.PostRequest;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.nativead.util.AdLogUtils;

import org.json.JSONObject;

public class MaidianUtil {

    private JSONObject mJSONObject;
    private String TAG = "MaidianUtil";
    private String mEvent = "";
    private Ad mAd;

    private MaidianUtil(String code, Ad ad) {

        this.mEvent = code;
        this.mAd = ad;

    }

    public static MaidianUtil build(String type, Ad ad) {
        return new MaidianUtil(type, ad);
    }

    /**
     * Creates the JSON object on first use, and a repeated key overwrites the earlier value. post
     * later overwrites any caller key that clashes with its own fields, such as event or type.
     */
    public MaidianUtil set(String key, String value) {
        try {
            if (mJSONObject == null)
                mJSONObject = new JSONObject();
            mJSONObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @SuppressLint("CheckResult")
    public void post() {
        try {
            // Without an Ad or a non-empty event name, nothing is sent and only a log line is
            // written.
            if (mAd == null) {
                AdLogUtils.vTag(TAG, "mAd IS NULL");
                return;
            }

            if (TextUtils.isEmpty(mEvent)) {
                AdLogUtils.vTag(TAG, "CODE IS NULL");
                return;
            }

            if (mJSONObject == null)
                mJSONObject = new JSONObject();

            mJSONObject.put("event", "" + mEvent);
            mJSONObject.put("sdkVersion", "3.0.2.1");
            mJSONObject.put("appName", "" + FoxBaseCommonUtils.getAppName());
            mJSONObject.put("manufacturer", "" + Build.MANUFACTURER);
            mJSONObject.put("model", "" + FoxBaseCommonUtils.getModel());
            mJSONObject.put("androidId", "" + FoxBaseCommonUtils.getAndroidID());
            mJSONObject.put("osVersion", "" + FoxBaseCommonUtils.getSDKVersionName());
            mJSONObject.put("appKey", mAd == null ? "" : "" + mAd.getAppKey());
            mJSONObject.put("slotId", mAd == null ? "" : "" + mAd.getSlotId());
            mJSONObject.put("deviceId", mAd == null ? "" : "" + mAd.getDeviceId());
            mJSONObject.put("userId", mAd == null ? "" : "" + mAd.getUserId());
            mJSONObject.put("timestamp", "" + System.currentTimeMillis());
            mJSONObject.put("sdkType", "android");
            // type is pop when the Ad has no wrap object and insert otherwise.
            mJSONObject.put("type", "" + (mAd.getAdWrap() == null ? "pop" : "insert"));

            String url;
            // Devices at API 21 or higher use the https endpoint; older devices use plain http to
            // the same path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = "https://events.adsdk.example/native/sdk/event/log";
            } else {
                url = "http://events.adsdk.example/native/sdk/event/log";
            }

            PostRequest<String> request = OkGo.post(url);
            // Tagging the request with this instance lets OkGo cancel it by tag. The empty
            // onSuccess means the response body is ignored.
            request.tag(this);
            request.upJson(mJSONObject.toString());
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
