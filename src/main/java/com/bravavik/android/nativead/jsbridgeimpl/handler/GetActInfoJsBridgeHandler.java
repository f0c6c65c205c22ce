/*
 * Answers the page's "getActInfo" call with a JSON form of the current ad's activity,
 * click-report, exposure-report and image URLs, each URL-encoded. It reads from the Ad given at
 * construction and replies through the page's response function, or with an empty string when
 * there is no ad data.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import android.util.Log;

import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseEncodeUtils;
import com.bravavik.android.base.util.FoxBaseGsonUtil;
import com.bravavik.android.nativead.Ad;
import com.bravavik.android.nativead.bean.AdResponseBean;
import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONObject;

public class GetActInfoJsBridgeHandler extends BaseJsBridgeHandler {
    /**
     * Supplied by JsBridgeList.getCommHandlers and may be null, which leads to the empty reply.
     */
    private Ad mAd;
    public GetActInfoJsBridgeHandler(Ad ad ,BaseJsBridgeWebView webView,H5CallBack jsBridgeCallBack) {
        super(webView,jsBridgeCallBack);
        this.mAd = ad;
    }

    @Override
    public String getName() {
        return "getActInfo";
    }

    @Override
    public void callBack(JSONObject jsonData, CallBackFunction callBackFunction) {
        Log.v(TAG, "====callBack=======" + callBackFunction);
        // Without a response function there is nobody to answer, so nothing is built.
        if (callBackFunction != null) {

            if(mAd != null && mAd.getData() != null){
                // A fresh DataBean receives only the four fields copied below, and a field whose
                // source is empty is left unset.
                AdResponseBean.DataBean dataBean = new AdResponseBean.DataBean();
                if(!FoxBaseCommonUtils.isEmpty(mAd.getData().getActivityUrl())) {
                    // Each value is URL-encoded before serialization, so the page receives encoded
                    // strings and must decode them itself.
                    dataBean.setActivityUrl(FoxBaseEncodeUtils.urlEncode(mAd.getData().getActivityUrl()));
                }
                if(!FoxBaseCommonUtils.isEmpty(mAd.getData().getReportClickUrl())) {
                    dataBean.setReportClickUrl(FoxBaseEncodeUtils.urlEncode(mAd.getData().getReportClickUrl()));
                }
                if(!FoxBaseCommonUtils.isEmpty(mAd.getData().getReportExposureUrl())) {
                    dataBean.setReportExposureUrl(FoxBaseEncodeUtils.urlEncode(mAd.getData().getReportExposureUrl()));
                }
                if(!FoxBaseCommonUtils.isEmpty(mAd.getData().getImageUrl())) {
                    dataBean.setImageUrl(FoxBaseEncodeUtils.urlEncode(mAd.getData().getImageUrl()));
                }
                callBackFunction.onCallBack(FoxBaseGsonUtil.GsonString(dataBean));
            }else {
                // An empty string, not "{}", is the reply when the ad or its data is missing.
                callBackFunction.onCallBack("");
            }


        }
    }
}
