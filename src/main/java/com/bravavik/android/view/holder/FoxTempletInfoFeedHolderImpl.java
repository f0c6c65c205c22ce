/*
 * Loads a feed ad for an ad slot by posting a signed request to the configured host and hands the
 * result to a caller-supplied listener. The four loadInfoAd overloads all end in the one that
 * decides, from the activity, whether download-type ads are allowed. InfoAdRequest then builds and
 * sends the request, and its callback parses the JSON, checks it, wraps the data in a
 * FoxTempletInfoFeedAd and reports success, routing every failure through requestFailed. Response,
 * listener, context and ad list live in instance fields, so each new request overwrites what the
 * previous one left. destroy drops the context and tears down every ad created since construction.
 */
package com.bravavik.android.view.holder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.config.AutoConfig;
import com.bravavik.android.base.exception.SDKErrorCode;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.okgo.request.PostRequest;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.view.feed.FoxTempletInfoFeedAd;
import com.bravavik.android.view.feed.IFoxTempletInfoFeedAd;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.bravavik.android.view.video.utils.FoxGsonUtil;
import com.bravavik.android.view.video.utils.FoxListenerManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FoxTempletInfoFeedHolderImpl implements FoxTempletInfoFeedHolder {

    /**
     * When either is empty at request time, both are replaced by the SDK-wide values from
     * FoxBaseCommonUtils.
     */
    private String mAppKey, mAppSecret;//appKey、secret
    private Context mContext;//上下文
    /**
     * Only the most recent listener is kept, so an earlier request whose response arrives late
     * reports to the newer listener.
     */
    private LoadInfoAdListener mLoadInfoAdListener;
    private FoxResponseBean.DataBean mData;
    /**
     * Both hold the last parsed response; they are overwritten by each successful parse and never
     * reset.
     */
    private FoxResponseBean mFoxResponseBean;
    /**
     * The same list instance is reused: each request clears it, so the list given to a listener in
     * an earlier infoAdSuccess call is emptied when the next request starts.
     */
    List<IFoxTempletInfoFeedAd> foxBaseAds;//返回广告数量可能是一条，也可能是多条
    /**
     * Grows with every ad built and is never cleared here, so destroy reaches ads from all past
     * requests, not just the latest.
     */
    List<IFoxTempletInfoFeedAd> foxBaseRecordAds = new ArrayList<>();//记录每条广告，自动回收使用
    private boolean isSupportApk = false;//是否支持下载类型广告

    /**
     * 设置appKey、secret
     *
     * @param appKey
     * @param appSecret
     */
    @Override
    public void setConfigInfo(String appKey, String appSecret) {
        this.mAppKey = appKey;
        this.mAppSecret = appSecret;
    }

    /**
     * 全屏资讯相关的接口
     *
     * @param adslot_id
     * @param infoAdListener
     */
    @Override
    public void loadInfoAd(int adslot_id, @NonNull LoadInfoAdListener infoAdListener) {
        // Overloads without a user id pass an empty string, which the request treats as "no
        // userId".
        loadInfoAd(null, adslot_id, "", infoAdListener);
    }

    @Override
    public void loadInfoAd(int adslot_id, String user_id, @NonNull LoadInfoAdListener infoAdListener) {
        loadInfoAd(null, adslot_id, user_id, infoAdListener);
    }

    @Override
    public void loadInfoAd(Activity activity, int adslot_id, @NonNull LoadInfoAdListener infoAdListener) {
        loadInfoAd(activity, adslot_id, "", infoAdListener);
    }

    //资讯加载广告
    @Override
    public void loadInfoAd(Activity activity, int adslot_id, String user_id, @NonNull LoadInfoAdListener infoAdListener) {
        //判断是否传了activity，目的是支持下载类型广告
        if (activity != null && !activity.isFinishing()) {
            // A live activity replaces the stored context, which FoxTempletInfoFeedAd receives
            // when it is built.
            this.mContext = activity;
            isSupportApk = true;
        } else {
            // mContext is left as it was, so it may still hold an activity from an earlier call,
            // or fall back to the SDK context in InfoAdRequest.
            isSupportApk = false;
        }
        this.mLoadInfoAdListener = infoAdListener;
        InfoAdRequest(adslot_id, user_id);
    }

    //资讯网络请求方法
    private void InfoAdRequest(int adslot_id, final String user_id) {
        // Only the SDK context is used when no activity has been stored yet.
        if (mContext == null)
            mContext = FoxBaseSDK.getContext();
        if (foxBaseAds == null) {
            foxBaseAds = new ArrayList<>();
        } else {
            foxBaseAds.clear();
        }
        try {
            // Both keys are refetched if either is missing, so a pair set by setConfigInfo is
            // never mixed with a global value.
            if (FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                mAppKey = FoxBaseCommonUtils.getAppKey();
                mAppSecret = FoxBaseCommonUtils.getAppSecret();
            }


            //如果广告位、appKey、appSecret为空则提示
            if (adslot_id != 0 && !FoxBaseCommonUtils.isEmpty(mAppKey) && !FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                // Reached only for a non-zero slot and non-empty key and secret; otherwise the
                // listener gets the error at the end of this block.
                String md = FoxBaseCommonUtils.getMD(String.valueOf(adslot_id));
                // Math.random() is in [0,1), so the value spans 100000 to 999999; for example 0.5
                // gives (4.5+1)*100000 = 550000.
                int RANDOM = (int) ((Math.random() * 9 + 1) * 100000);// 6位随机数
                long currentTimeMillis = System.currentTimeMillis();//时间戳
                // The signature string joins the same md, nonce and timestamp that are sent below,
                // so these three parameters must match it.
                String signature = FoxBaseCommonUtils.sha1("appSecret=" + mAppSecret + "&md=" + md + "&nonce=" + RANDOM + "&timestamp=" + currentTimeMillis);//签名
                String imei = FoxBaseCommonUtils.getIMEI();
                PostRequest request = OkGo.<String>post(AutoConfig.getConfigHostUrl())//请求主体地址
                        .params("adslotId", adslot_id)//广告位id
                        .params("appKey", mAppKey)//mAppKey
                        .params("md", md)//md32(adslotId)
                        .params("timestamp", currentTimeMillis)//时间戳
                        .params("nonce", RANDOM)//6位随机数
                        .params("signature", signature)//签名：sha1(appSecret=被加密app秘钥&md=32位小写MD5&nonce=随机数&timestamp=时间戳)
                        .params("isimageUrl", "1")//固定值=1
                        .params("sourceType", "1")//固定值=1，原生sdk
                        .params("device_id", "" + imei)//设备ID
                        .params("specTemplateFlag", "1")//标识位，固定值=1
                ;

                //如果传自定义userId，则添加
                if (!FoxBaseCommonUtils.isEmpty(user_id)) {
                    // Sent only when a user id was supplied; the same id is also appended to the
                    // landing URL after the response.
                    request.params("userId", user_id);
                }
                //如果是支持下载类型，则添加
                if (isSupportApk) {
                    // Set only when loadInfoAd got a live activity.
                    request.params("isSupportApk", "1");
                }

                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A null or empty body is reported as bad data rather than parsed.
                        if (response != null && !FoxBaseCommonUtils.isEmpty(response.body())) {
                            try {
                                try {
                                    mFoxResponseBean = FoxGsonUtil.GsonToBean(response.body(), FoxResponseBean.class);
                                    if (mFoxResponseBean != null && mFoxResponseBean.getData() != null) {
                                        mData = mFoxResponseBean.getData();
                                        // The checks run in order: SDK delivery flag, then landing
                                        // URL, then image fields after the ad is built, and the
                                        // first one that fails stops with its own error code.
                                        if (!mData.isSdkType()) {//判断是否是SDK广告投放
                                            requestFailed(mLoadInfoAdListener, SDKErrorCode.SDK_TYPE_LIMIT, "SDK广告投放限制");
                                        } else if (FoxBaseCommonUtils.isEmpty(mData.getActivityUrl())) {//跳转连接是否为空
                                            requestFailed(mLoadInfoAdListener, SDKErrorCode.ACTIVITY_URL_INVALID, "活动URL为空");
                                        } else {
                                            // Links ending in .apk are left untouched; otherwise
                                            // "?" or "&" is chosen by whether a query already
                                            // exists, so "path?b=1" becomes "path?b=1&userId=…"
                                            // and "path" becomes "path?userId=…".
                                            if (!FoxBaseCommonUtils.isEmpty(user_id) && !mData.getActivityUrl().endsWith(".apk")) {
                                                //如果你有接userId并且不是apk，activityUrl 添加&userId=
                                                if (mData.getActivityUrl().contains("?")) {
                                                    mData.setActivityUrl(mData.getActivityUrl() + "&userId=" + URLEncoder.encode(user_id, "UTF-8"));
                                                } else {
                                                    mData.setActivityUrl(mData.getActivityUrl() + "?userId=" + URLEncoder.encode(user_id, "UTF-8"));
                                                }
                                            }

                                            // The ad is built and recorded before the image check,
                                            // so even an ad reported as failed is kept for
                                            // destroy.
                                            FoxTempletInfoFeedAd ad = new FoxTempletInfoFeedAd(mContext);
                                            ad.setListener(mLoadInfoAdListener);
                                            ad.setData(mData);
                                            ad.setAdslotId(adslot_id);
                                            ad.setIs_clicked(false);
                                            foxBaseAds.add(ad);
                                            foxBaseRecordAds.add(ad);
                                            // Success needs both a single image URL and a
                                            // non-empty image list; the listener then gets the
                                            // whole list, which here holds one ad.
                                            if (!TextUtils.isEmpty(mData.getImageUrl()) && !FoxBaseCommonUtils.isEmpty(mData.getImageUrlList())) {
                                                if (mLoadInfoAdListener != null) {
                                                    mLoadInfoAdListener.infoAdSuccess(foxBaseAds);
                                                }
                                            } else {
                                                requestFailed(mLoadInfoAdListener, SDKErrorCode.IMAGE_URL_INVALID, "素材URL为空");
                                            }
                                        }
                                    } else {
                                        requestFailed(mLoadInfoAdListener, SDKErrorCode.API_ERROR_DATA, "接口返回数据有误");
                                    }
                                } catch (Exception e) {
                                    requestFailed(mLoadInfoAdListener, SDKErrorCode.OTHER, e.getMessage());
                                }
                            } catch (Exception e) {
                                requestFailed(mLoadInfoAdListener, SDKErrorCode.OTHER, e.getMessage());
                            }
                        } else {
                            requestFailed(mLoadInfoAdListener, SDKErrorCode.API_ERROR_DATA, "接口返回数据有误");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The HTTP status code and raw body become the error code and message.
                        requestFailed(mLoadInfoAdListener, response.code(), response.body());
                    }
                });
            } else {
                // The message does not say which of slot, key or secret is missing.
                requestFailed(mLoadInfoAdListener, SDKErrorCode.OTHER, "Slot or AppKey or AppSecret not Null");
            }
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request report their cause when
            // there is one, else the exception itself.
            requestFailed(mLoadInfoAdListener, SDKErrorCode.OTHER, e.getCause() != null ? e.getCause().toString() : e.toString());
        }
    }

    /**
     * With a null listener the failure is dropped silently.
     */
    private void requestFailed(LoadInfoAdListener infoAdListener, int errorCode, String msg) {
        if (infoAdListener != null) {
            // Each failure reaches the listener twice, first as a message only and then with its
            // code, in that order.
            infoAdListener.onError(msg);
            infoAdListener.onFailedToReceiveAd(errorCode, msg);
        }
    }

    @Override
    public void destroy() {
        try {
            // Cleared first so a stored activity is released even if an ad's destroy throws, since
            // every exception here is swallowed.
            mContext = null;
            // Iterates the record list, so ads from every earlier request are destroyed, including
            // any the caller still holds.
            if (!FoxBaseCommonUtils.isEmpty(foxBaseRecordAds)) {
                for (IFoxTempletInfoFeedAd ad : foxBaseRecordAds) {
                    ad.destroy();
                }
            }
            // Clears listeners registered process-wide with FoxListenerManager, not only those of
            // this holder's ads.
            FoxListenerManager.getInstance().clearObserverHashMap();
        } catch (Exception e) {
        }
    }
}
