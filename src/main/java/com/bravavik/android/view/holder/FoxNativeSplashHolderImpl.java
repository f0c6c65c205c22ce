/*
 * Requests a splash ad over a signed HTTP POST and hands the listener either a configured
 * FoxNewShView or a failure. Both loadSplashAd overloads end in the three-argument form, which
 * takes the SDK-wide context, stores the listener and calls splashAdRequest. That method builds
 * the view, signs and sends the request, and its callback parses the body, checks it, passes the
 * full response and display flags to the view and reports success. Listener, view and parsed
 * response are fields shared with the callback, so each load replaces the previous ones and
 * destroy releases only the latest view.
 */
package com.bravavik.android.view.holder;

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
import com.bravavik.android.view.FoxNewShView;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.bravavik.android.view.video.utils.FoxGsonUtil;
import com.bravavik.android.view.video.utils.FoxStringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.net.URLEncoder;

/**
 * Callbacks read the listener field when they run, so overlapping loads on one instance report
 * through whichever listener was stored last.
 */
public class FoxNativeSplashHolderImpl implements FoxNativeSplashHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String mAppKey;
    private String mAppSecret;
    private LoadSplashAdListener mLoadSplashAdListener;
    private Context mContext;
    FoxNewShView mFoxShView;
    private FoxResponseBean mSplashResponse;
    /**
     * Data part of mSplashResponse; its activity URL may be extended with userId in place, and the
     * view receives the whole response that contains it.
     */
    private FoxResponseBean.DataBean mSplashData;

    @Override
    public void setConfigInfo(String appKey, String appSecret) {
        mAppKey = appKey;
        mAppSecret = appSecret;
    }

    @Override
    public void loadSplashAd(int slotId, @NonNull LoadSplashAdListener splashAdListener) {
        if (PatchProxy.proxy(new Object[]{new Integer(slotId), splashAdListener}, this, changeQuickRedirect, false, 2251, new Class[]{Integer.TYPE, LoadSplashAdListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // The empty userId adds neither a userId parameter nor a URL suffix.
        loadSplashAd(slotId, "", splashAdListener);
    }

    @Override
    public void loadSplashAd(int slotId, String userId, @NonNull LoadSplashAdListener splashAdListener) {
        if (PatchProxy.proxy(new Object[]{new Integer(slotId), userId, splashAdListener}, this, changeQuickRedirect, false, 2252, new Class[]{Integer.TYPE, String.class, LoadSplashAdListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Unlike the info-stream holder, no Activity is taken, so the view is always built on the
        // SDK-wide context and no APK-support flag is sent.
        mContext = FoxBaseSDK.getContext();
        mLoadSplashAdListener = splashAdListener;
        splashAdRequest(slotId, userId);
    }

    /**
     * Same signing and posting sequence as the info-stream request, differing in how a successful
     * response is applied to the view.
     */
    private void splashAdRequest(final int slotId, final String userId) {
        if (PatchProxy.proxy(new Object[]{new Integer(slotId), userId}, this, changeQuickRedirect, false, 2253, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Created before validation, so a view exists even when the slot id or credentials cause
        // an early failure.
        mFoxShView = new FoxNewShView(mContext);
        mFoxShView.setAdListener(mLoadSplashAdListener);
        try {
            if (FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)){
                mAppKey = FoxBaseCommonUtils.getAppKey();
                mAppSecret = FoxBaseCommonUtils.getAppSecret();
            }
            // A slot id of 0 counts as missing and is reported rather than sent.
            if (slotId == 0 || FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                requestFailed(mLoadSplashAdListener, SDKErrorCode.OTHER, "ad_slotId or appKey or appSecret is null");
                return;
            }
            String md = FoxBaseCommonUtils.getMD(String.valueOf(slotId));
            // Six digits from 100000 to 999999; Math.random() of 0.25 gives (0.25 * 9 + 1) *
            // 100000 = 325000.
            int nonce = (int) ((Math.random() * 9.0d + 1.0d) * 100000.0d);
            long timestamp = System.currentTimeMillis();
            // The signed string is appSecret, md, nonce and timestamp joined in that fixed order;
            // only appKey and the digest go over the wire.
            String signature = FoxBaseCommonUtils.sha1("appSecret=" + mAppSecret + "&md=" + md + "&nonce=" + nonce + "&timestamp=" + timestamp);
            String imei = FoxBaseCommonUtils.getIMEI();
            PostRequest postRequest = OkGo.post(AutoConfig.getConfigHostUrl());
            postRequest
                    .params("adslotId", slotId, new boolean[0])
                    .params("appKey", mAppKey, new boolean[0])
                    .params("md", md, new boolean[0])
                    .params("timestamp", timestamp, new boolean[0])
                    .params("nonce", nonce, new boolean[0])
                    .params("signature", signature, new boolean[0])
                    .params("isimageUrl", "1", new boolean[0])
                    .params("sourceType", "1", new boolean[0])
                    .params("device_id", "" + imei, new boolean[0]);
            if (!FoxBaseCommonUtils.isEmpty(userId)) {
                postRequest.params("userId",userId, new boolean[0]);
            }
            // Asynchronous; the callbacks below run after this method has returned.
            postRequest.execute(new StringCallback() {
                public static ChangeQuickRedirect  changeQuickRedirect;

                @Override
                public void onSuccess(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2256, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        if (response != null && response.body() != null && !FoxBaseCommonUtils.isEmpty(response.body())) {
                            mSplashResponse = FoxGsonUtil.GsonToBean(response.body(), FoxResponseBean.class);
                            if (mSplashResponse != null && mSplashResponse.getData() != null) {
                                mSplashData = mSplashResponse.getData();
                                // Checked before the activity URL, and returns early so no later
                                // check runs.
                                if (!mSplashData.isSdkType()) {
                                    requestFailed(mLoadSplashAdListener, SDKErrorCode.SDK_TYPE_LIMIT, "SDK广告投放限制");
                                    return;
                                }
                                if (FoxBaseCommonUtils.isEmpty(mSplashData.getActivityUrl())) {
                                    requestFailed(mLoadSplashAdListener, SDKErrorCode.ACTIVITY_URL_INVALID, "活动URL为空");
                                } else {
                                    // Unlike the info-stream holder, userId is appended even to
                                    // URLs ending in .apk: "u 1" turns /a into /a?userId=u+1 and
                                    // /a?b=1 into /a?b=1&userId=u+1.
                                    if (!FoxBaseCommonUtils.isEmpty(userId)) {
                                        if (mSplashData.getActivityUrl().contains("?")) {
                                            mSplashData.setActivityUrl(mSplashData.getActivityUrl() + "&userId=" + URLEncoder.encode(userId, "UTF-8"));
                                        }else {
                                            mSplashData.setActivityUrl(mSplashData.getActivityUrl() + "?userId=" + URLEncoder.encode(userId, "UTF-8"));
                                        }
                                    }
                                    String picPath = mSplashData.getImageUrl();
                                    // The view is configured only when an image URL exists, so on
                                    // an empty image URL it keeps no data from this response.
                                    if (!TextUtils.isEmpty(picPath)) {
                                        // The view gets the whole response, not just the data
                                        // part, followed by the processed image URL and the two
                                        // visibility flags from the data.
                                        mFoxShView.setData(mSplashResponse);
                                        mFoxShView.setImageUrl(FoxStringUtil.appandUrl(picPath));
                                        mFoxShView.setTimeViewIsDisplay(mSplashData.isVisibleOfCloseButton());
                                        mFoxShView.setAdViewIsDisplay(mSplashData.isVisibleOfIcon());
                                        if (mLoadSplashAdListener != null) {
                                            mLoadSplashAdListener.splashAdSuccess(mFoxShView);
                                        }
                                    } else {
                                        requestFailed(mLoadSplashAdListener, SDKErrorCode.IMAGE_URL_INVALID, "素材URL为空");
                                    }
                                }
                            } else {
                                requestFailed(mLoadSplashAdListener, SDKErrorCode.API_ERROR_DATA, "接口返回数据有误");
                            }
                        } else {
                            requestFailed(mLoadSplashAdListener, SDKErrorCode.API_ERROR_DATA, "接口返回数据有误");
                        }
                    } catch (Exception e) {
                        // If the first failure report throws, a second report carries that new
                        // exception's message.
                        try {
                            requestFailed(mLoadSplashAdListener, SDKErrorCode.OTHER, e.getMessage());
                        } catch (Exception e2) {
                            requestFailed(mLoadSplashAdListener, SDKErrorCode.OTHER, e2.getMessage());
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2257, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onError(response);
                    // The HTTP status code becomes the error code and the body the description.
                    requestFailed(mLoadSplashAdListener, response.code(), response.body());
                }
            });
        } catch (Exception e) {
            // The exception message is passed as the description, which may be null.
            requestFailed(mLoadSplashAdListener, SDKErrorCode.OTHER, e.getMessage());
        }
    }

    /**
     * Reports each failure twice, through onError and then onFailedToReceiveAd with the code; with
     * a null listener nothing is reported.
     */
    private void requestFailed(LoadSplashAdListener listener, int errorCode, String description) {
        if (PatchProxy.proxy(new Object[]{listener, new Integer(errorCode), description}, this, changeQuickRedirect, false, 2254, new Class[]{LoadSplashAdListener.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onError(description);
            listener.onFailedToReceiveAd(errorCode, description);
        }
    }

    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2255, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Destroys only the view from the most recent load, since each load replaces mFoxShView.
        if (mFoxShView != null) {
            mFoxShView.destroy();
        }
    }
}
