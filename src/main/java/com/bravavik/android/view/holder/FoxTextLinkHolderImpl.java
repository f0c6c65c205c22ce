/*
 * Requests one text-link ad from the configured host over HTTP POST and hands a FoxTextLinkView
 * filled with the result to the caller's listener. Every loadInfoAd overload funnels into the
 * Activity-plus-userId form, which records the context and listener, then InfoAdRequest signs and
 * sends the request. The asynchronous callback validates the response, stores it in mData and
 * mFoxResponseBean, and fills the view. Every failure path goes through requestFailed. Call
 * setConfigInfo before loading to use explicit keys, and destroy afterwards to release the view.
 */
package com.bravavik.android.view.holder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.config.AutoConfig;
import com.bravavik.android.base.exception.SDKErrorCode;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.okgo.request.PostRequest;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.view.FoxTextLinkView;
import com.bravavik.android.view.interfaces.FoxTextLinkHolder;
import com.bravavik.android.view.util.FoxViewCommonUtils;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.bravavik.android.view.video.utils.FoxGsonUtil;

import java.net.URLEncoder;

public class FoxTextLinkHolderImpl implements FoxTextLinkHolder {

    private FoxResponseBean.DataBean mData;

    /**
     * Recreated on every load, so destroy only reaches the view from the most recent request.
     */
    FoxTextLinkView mFoxInfoView;

    private FoxTextLinkHolder.LoadInfoAdListener mLoadInfoAdListener;

    private String mAppKey;
    private String mAppSecret;

    private Context mContext;

    /**
     * True only when the latest load call passed an Activity that is not finishing; it decides
     * whether the isSupportApk parameter is sent.
     */
    private boolean isSupportApk = false;

    private FoxResponseBean mFoxResponseBean;
    /**
     * 文字链广告曝光次数
     **/
    public static final String TEXT_LINK_EXPOSURE_COUNT = "text_link_exposure_count";

    /**
     * 文字链广告曝光日期
     **/
    public static final String TEXT_LINK_EXPOSURE_DATE = "text_link_exposure_date";

    /**
     * Keys stored here take priority; if either is empty at request time, both are replaced by the
     * SDK-wide keys.
     */
    @Override
    public void setConfigInfo(String mAppKey, String mAppSecret) {
        this.mAppKey = mAppKey;
        this.mAppSecret = mAppSecret;
    }

    @Override
    public void loadInfoAd(int adslot_id, @NonNull LoadInfoAdListener loadInfoAdListener) {
        // An empty userId behaves the same as no userId, because every userId use first checks
        // isEmpty.
        loadInfoAd(null, adslot_id, "", loadInfoAdListener);
    }

    @Override
    public void loadInfoAd(int adslot_id, String userId, @NonNull LoadInfoAdListener loadInfoAdListener) {
        loadInfoAd(null, adslot_id, userId, loadInfoAdListener);
    }

    @Override
    public void loadInfoAd(Activity mContext, int adslot_id, @NonNull LoadInfoAdListener loadInfoAdListener) {
        loadInfoAd(mContext, adslot_id, "", loadInfoAdListener);
    }

    /**
     * @param mContext             上下文，需要是activity
     * @param adslot_id            广告位id
     * @param userId               媒体用户id
     * @param mLoadInfoAdListener  广告请求回调
     */
    @Override
    public void loadInfoAd(Activity mContext, int adslot_id, String userId, @NonNull LoadInfoAdListener mLoadInfoAdListener) {
        // A null or finishing Activity leaves the stored context unchanged, so an Activity from an
        // earlier call can still be used for the view.
        if (null != mContext && !mContext.isFinishing()) {
            this.mContext = mContext;
            isSupportApk = true;
        } else {
            isSupportApk = false;
        }
        this.mLoadInfoAdListener = mLoadInfoAdListener;

        InfoAdRequest(adslot_id, userId);
    }

    private void InfoAdRequest(int adslot_id, String userId) {

        // Falls back to the SDK application context only when no Activity has been stored by this
        // or an earlier call.
        if (mContext == null) {
            mContext = FoxBaseSDK.getContext();
        }
        mFoxInfoView = new FoxTextLinkView(mContext);
        // The listener is attached before the network call, so the view can report events for this
        // request.
        mFoxInfoView.setAdListener(mLoadInfoAdListener);

        try {
            // The stored count starts at 1 when absent; the first request sends 1 and stores 2,
            // and each later request increments it whether or not the ad loads.
            int exposureCount = FoxBaseSPUtils.getInstance().getInt(TEXT_LINK_EXPOSURE_COUNT, 1);
            FoxBaseSPUtils.getInstance().setInt(TEXT_LINK_EXPOSURE_COUNT, exposureCount + 1);

            if (FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                mAppKey = FoxBaseCommonUtils.getAppKey();
                mAppSecret = FoxBaseCommonUtils.getAppSecret();
            }

            // A zero slot id or missing keys skip the network entirely and report
            // SDKErrorCode.OTHER synchronously.
            if ((adslot_id != 0) && !FoxBaseCommonUtils.isEmpty(mAppKey) && !FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                String md = FoxBaseCommonUtils.getMD(String.valueOf(adslot_id));

                // Math.random() lies in [0,1), so the nonce is six digits in [100000, 999999]; for
                // example 0.5 gives 5.5 × 100000 = 550000.
                int nonce = (int) ((Math.random() * 9 + 1) * 100000);
                long timestamp = System.currentTimeMillis();
                // The signed string joins appSecret, md, nonce and timestamp in that fixed order;
                // the secret itself is sent only inside this SHA-1 digest.
                String signature = FoxBaseCommonUtils.sha1("appSecret=" + mAppSecret + "&md=" + md + "&nonce=" + nonce + "&timestamp=" + timestamp);

                String deviceId = FoxBaseCommonUtils.getIMEI();

                PostRequest request = OkGo.<String>post(AutoConfig.getConfigHostUrl())
                        .params("adslotId", adslot_id)
                        .params("appKey", mAppKey)
                        .params("md", md)
                        .params("timestamp", timestamp)
                        .params("nonce", nonce)
                        .params("signature", signature)
                        .params("isimageUrl", "1")
                        .params("sourceType", "1")
                        .params("device_id", deviceId + "")
                        .params("deviceSlotExpCount", exposureCount);

                if (!FoxBaseCommonUtils.isEmpty(userId)) {
                    request.params("userId", userId);
                }

                // Sent only when a live Activity was supplied.
                if (isSupportApk) {
                    request.params("isSupportApk", "1");
                }

                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A missing or empty body counts as bad data, not as a network error.
                        if (response == null || FoxBaseCommonUtils.isEmpty(response.body())) {
                            requestFailed(mLoadInfoAdListener, SDKErrorCode.API_ERROR_DATA, "接口返回数据有误");
                            return;
                        }
                        try {
                            mFoxResponseBean = FoxGsonUtil.GsonToBean(response.body(), FoxResponseBean.class);
                            if (mFoxResponseBean == null || mFoxResponseBean.getData() == null) {
                                requestFailed(mLoadInfoAdListener, SDKErrorCode.API_ERROR_DATA, "接口返回数据有误");
                                return;
                            }
                            mData = mFoxResponseBean.getData();

                            // Checks are ordered so that an SDK-type restriction is reported
                            // before an empty activity URL.
                            if (!mData.isSdkType()) {
                                requestFailed(mLoadInfoAdListener, SDKErrorCode.SDK_TYPE_LIMIT, "SDK广告投放限制");
                                return;
                            }

                            if (FoxBaseCommonUtils.isEmpty(mData.getActivityUrl())) {
                                requestFailed(mLoadInfoAdListener, SDKErrorCode.ACTIVITY_URL_INVALID, "活动URL为空");
                                return;
                            }

                            // Direct .apk links are left unchanged. Otherwise the encoded userId
                            // is appended with "&" when a query already exists, else with "?". For
                            // example, "page?b=1" with user "a b" becomes "page?b=1&userId=a+b".
                            if (!FoxBaseCommonUtils.isEmpty(userId) && !mData.getActivityUrl().endsWith(".apk")) {
                                if (mData.getActivityUrl().contains("?")) {
                                    mData.setActivityUrl(mData.getActivityUrl() + "&userId=" + URLEncoder.encode(userId, "UTF-8"));
                                } else {
                                    mData.setActivityUrl(mData.getActivityUrl() + "?userId=" + URLEncoder.encode(userId, "UTF-8"));
                                }
                            }

                            // Preloading and setting data happen before infoAdSuccess, so the
                            // listener receives a view that is already populated and marked not
                            // clicked.
                            if (mFoxInfoView != null) {
                                //设置广告调用接口需要的对象，由广告类内部使用
                                FoxViewCommonUtils.startPreLoad(String.valueOf(adslot_id), mData.getActivityUrl());
                                mFoxInfoView.setData(mData);
                                //设置初始状态
                                mFoxInfoView.setIs_clicked(false);
                                mFoxInfoView.dealViewUI(mData);
                                if (mLoadInfoAdListener != null) {
                                    mLoadInfoAdListener.infoAdSuccess(mFoxInfoView);
                                }
                            }
                        } catch (Exception e) {
                            // Guards against the listener itself throwing while it reports the
                            // first exception.
                            try {
                                requestFailed(mLoadInfoAdListener, SDKErrorCode.OTHER, e.getMessage());
                            } catch (Exception e1) {
                                requestFailed(mLoadInfoAdListener, SDKErrorCode.OTHER, e1.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The HTTP status becomes the error code and the raw body becomes the
                        // message.
                        requestFailed(mLoadInfoAdListener, response.code(), response.body());
                    }
                });
            } else {
                requestFailed(mLoadInfoAdListener, SDKErrorCode.OTHER, "ad_slotId or appKey or appSecret is null");
            }
        } catch (Exception e) {
            // Reports the underlying cause when there is one, otherwise the exception's own string
            // form.
            requestFailed(mLoadInfoAdListener, SDKErrorCode.OTHER, String.valueOf(e.getCause() != null ? e.getCause() : e));

        }
    }


    /**
     * 请求失败时的回调方法
     *
     * @param loadAdListener
     * @param errorCode
     * @param errorMsg
     */
    private void requestFailed(LoadInfoAdListener loadAdListener, int errorCode, String errorMsg) {
        // With a null listener, failures are dropped silently. Otherwise onError is called before
        // onFailedToReceiveAd, with the same message.
        if (loadAdListener != null) {
            loadAdListener.onError(errorMsg);
            loadAdListener.onFailedToReceiveAd(errorCode, errorMsg);
        }
    }

    @Override
    public void destroy() {
        // Safe to call before any load, since the view is only created by InfoAdRequest.
        if (mFoxInfoView != null) {
            mFoxInfoView.destroy();
        }
    }
}
