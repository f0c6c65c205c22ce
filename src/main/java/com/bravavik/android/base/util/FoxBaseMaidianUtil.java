/*
 * Builds device-tagged event records and sends them as JSON over HTTP POST without acting on the
 * reply. A caller gets an instance from build with an event type and optional code, adds string
 * pairs through the chainable set methods, then calls one of three senders, each aimed at a
 * different endpoint. Every sender first copies the collected pairs into a JSONObject and then
 * adds fixed device and OS fields, so a fixed field overwrites a caller pair with the same key.
 * Failures while building the payload are only printed.
 */
package com.bravavik.android.base.util;

import android.annotation.SuppressLint;
import android.os.Build;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.data.FoxBaseSdkDsmLogRspBean;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FoxBaseMaidianUtil {
    private String TAG = "FoxBaseMaidianUtil";
    public static final int SHOW = 1;
    public static final int CLICK = 2;
    /**
     * Created lazily by set or by a sender, so it is null until one of them runs.
     */
    private Map<String, String> mMap;
    /**
     * Holds "0" unless the two-argument build supplies a code.
     */
    private String mCode = "0";
    /**
     * Defaults to SHOW; only post sends it, as the top-level "type" field.
     */
    private int type = SHOW;

    private FoxBaseMaidianUtil(int type) {
        this.type = type;
    }

    private FoxBaseMaidianUtil(String code, int type) {
        this.mCode = code;
        this.type = type;
    }

    public static FoxBaseMaidianUtil build(int type) {
        return new FoxBaseMaidianUtil(type);
    }

    public static FoxBaseMaidianUtil build(String code, int type) {
        return new FoxBaseMaidianUtil(code, type);
    }

    /**
     * A repeated key replaces the earlier value, e.g. build(CLICK).set("a","1").set("a","2") sends
     * a=2; returning this allows chaining.
     */
    public FoxBaseMaidianUtil set(String key, String value) {
        if (mMap == null) {
            mMap = new HashMap<String, String>();
        }
        mMap.put(key, value);
        return this;
    }

    /**
     * The map must not be null, since putAll on null throws NullPointerException; its entries
     * overwrite existing keys.
     */
    public FoxBaseMaidianUtil set(Map<String, String> map) {
        if (mMap == null) {
            mMap = new HashMap<String, String>();
        }
        mMap.putAll(map);
        return this;
    }

    @SuppressLint("CheckResult")
    public void post() {
        // With no prior set call the payload holds only the fixed device fields.
        if (mMap == null) {
            mMap = new HashMap<String, String>();
        }
        try {
            JSONObject body = new JSONObject();
            JSONObject json = new JSONObject();
            if (mMap != null && mMap.size() != 0) {
                Iterator<Map.Entry<String, String>> iterator = mMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    // Concatenating with "" turns a null value into the text "null" instead of
                    // dropping the key.
                    json.put(entry.getKey(), (entry.getValue() + ""));
                }
            }
            // These puts run after the caller pairs, so a caller pair such as os_type=x is
            // replaced by "Android".
            json.put("version", "3.0.2.1");
            json.put("device_id", FoxBaseCommonUtils.getIMEI());
            json.put("device_type", FoxBaseCommonUtils.getPhoneType() + "");
            json.put("connection_type", FoxBaseCommonUtils.getNetworkType() + "");
            json.put("os_type", "Android");
            json.put("os_version", Build.VERSION.RELEASE + "");
            json.put("brand_name", Build.MANUFACTURER);
            json.put("ua", FoxBaseCommonUtils.getUserAgent());
            // Only post nests the fields under "json" and adds the event type and the constant
            // group "1" beside them; the other senders post the flat object.
            body.put("json", json);
            body.put("type", type);
            body.put("group", "1");
            // The request runs asynchronously, so post returns before any response arrives.
            PostRequest postRequest = OkGo.post(FoxBaseUrl.BASE_SDK_ENGINE_LOG);
            postRequest.upJson(body).execute(new StringCallback() {
                // The response body is discarded on success.
                @Override
                public void onSuccess(Response<String> response) {
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }
            });
        } catch (Exception e) {
            // This catch covers a JSONException from put and any exception from the device
            // lookups; when it is reached, no request is sent.
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    public void postCheck() {
        if (mMap == null) {
            mMap = new HashMap<String, String>();
        }
        try {
            JSONObject json = new JSONObject();
            if (mMap != null && mMap.size() != 0) {
                Iterator<Map.Entry<String, String>> iterator = mMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    json.put(entry.getKey(), (entry.getValue() + ""));
                }
            }
            // This sender uses the key deviceId, while post and postDownload use device_id.
            json.put("deviceId", FoxBaseCommonUtils.getIMEI() + "");
            // The OAID comes from the preference store, with an empty string if none is saved;
            // postDownload asks FoxBaseOAUtils instead.
            json.put("oaid", FoxBaseSPUtils.getInstance().getString("tuia_sdk_app_oaid", "") + "");
            json.put("version", "3.0.2.1");
            json.put("os_type", "Android");
            json.put("os_version", Build.VERSION.RELEASE + "");
            json.put("brand_name", Build.MANUFACTURER);
            PostRequest postRequest = OkGo.post(FoxBaseUrl.BASE_SDK_TEST_LOG);
            postRequest.upJson(json).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    public void postDownload(FoxBaseSdkDsmLogRspBean tuiaSdkDsmLogRspBeanBean) {
        if (mMap == null) {
            mMap = new HashMap<String, String>();
        }
        try {
            JSONObject json = new JSONObject();
            if (mMap != null && mMap.size() != 0) {
                Iterator<Map.Entry<String, String>> iterator = mMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    json.put(entry.getKey(), (entry.getValue() + ""));
                }
            }

            // With a null bean these fields are left out entirely; JSONObject.put with a null
            // value removes the key, so a getter returning null also drops its field.
            if (tuiaSdkDsmLogRspBeanBean != null) {
                json.put("dsm", (tuiaSdkDsmLogRspBeanBean.getDsm()));
                json.put("consumer_id", (tuiaSdkDsmLogRspBeanBean.getConsumerId()));
                json.put("activity_id", (tuiaSdkDsmLogRspBeanBean.getActivityId()));
                json.put("app_id", (tuiaSdkDsmLogRspBeanBean.getAppId()));
                json.put("order_id", (tuiaSdkDsmLogRspBeanBean.getOrderId()));
                json.put("slot_id", (tuiaSdkDsmLogRspBeanBean.getSlotId()));
            }
            json.put("device_id", FoxBaseCommonUtils.getIMEI() + "");
            // The same IMEI value is sent under both device_id and imei.
            json.put("imei", FoxBaseCommonUtils.getIMEI() + "");
            json.put("app_key", FoxBaseCommonUtils.getAppKey() + "");
            json.put("oaid", FoxBaseOAUtils.getOAID(FoxBaseSDK.getContext()) + "");
            json.put("sdk_version", "3.0.2.1");
            json.put("os_type", "Android");
            json.put("os_version", Build.VERSION.RELEASE + "");
            json.put("brand_name", Build.MANUFACTURER);
            PostRequest postRequest = OkGo.post(FoxBaseUrl.BASE_SDK_SCMLOG);
            postRequest.upJson(json).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
