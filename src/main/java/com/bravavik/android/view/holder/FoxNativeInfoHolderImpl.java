/*
 * Requests an info-stream ad over a signed HTTP POST and hands the listener either a filled
 * FoxInfoStreamView or a failure. Every public loadInfoAd overload funnels into the four-argument
 * form, which stores the context, the APK-support flag and the listener, then calls InfoAdRequest
 * to build the view, sign the parameters and send the request. The asynchronous callback parses
 * the body into FoxResponseBean, checks it, fills the view and reports success, while every
 * failure goes through requestFailed. The view, listener and parsed data live in fields, so each
 * new load replaces those of the previous one and destroy acts only on the latest view.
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
import com.bravavik.android.view.FoxInfoStreamView;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.bravavik.android.view.video.utils.FoxGsonUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.net.URLEncoder;

/**
 * Callbacks read the listener and view fields when they run, not when the request was sent, so a
 * second load started before the first response arrives redirects the first response's reports to
 * the second listener.
 */
public class FoxNativeInfoHolderImpl implements FoxNativeInfoHolder {
    /**
     * Patch hook read by every PatchProxy.proxy guard below; when the proxy reports a call as
     * supported, the guarded method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private String mAppKey;
    private String mAppSecret;
    private LoadInfoAdListener mLoadInfoAdListener;
    private Context mContext;
    FoxInfoStreamView mFoxInfoView;
    /**
     * Overwritten by each successful parse; InfoAdRequest's callback may append a userId query
     * parameter to its activity URL in place before handing it to the view.
     */
    private FoxResponseBean.DataBean mData;
    private FoxResponseBean mFoxResponseBean;
    /**
     * Set on every call of the four-argument loadInfoAd, so it always reflects the Activity passed
     * to the most recent load.
     */
    private boolean isSupportApk = false;

    @Override
    public void setConfigInfo(String appKey, String appSecret) {
        mAppKey = appKey;
        mAppSecret = appSecret;
    }

    @Override
    public void loadInfoAd(int slotId, @NonNull LoadInfoAdListener infoAdListener) {
        if (PatchProxy.proxy(new Object[]{slotId, infoAdListener}, this, changeQuickRedirect, false, 2242, new Class[]{Integer.TYPE, LoadInfoAdListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // With a null Activity the four-argument form clears the stored context and leaves APK
        // support off; the empty userId adds neither a userId parameter nor a URL suffix.
        loadInfoAd(null, slotId, "", infoAdListener);
    }

    @Override
    public void loadInfoAd(int slotId, String userId, @NonNull LoadInfoAdListener infoAdListener) {
        if (PatchProxy.proxy(new Object[]{new Integer(slotId), userId, infoAdListener}, this, changeQuickRedirect, false, 2243, new Class[]{Integer.TYPE, String.class, LoadInfoAdListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same as the slot-only form, except that a non-empty userId is sent with the request and
        // appended to the returned activity URL.
        loadInfoAd(null, slotId, userId, infoAdListener);
    }

    @Override
    public void loadInfoAd(Activity activity, int slotId, @NonNull LoadInfoAdListener infoAdListener) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(slotId), infoAdListener}, this, changeQuickRedirect, false, 2244, new Class[]{Activity.class, Integer.TYPE, LoadInfoAdListener.class}, Void.TYPE).isSupported) {
            return;
        }
        loadInfoAd(activity, slotId, "", infoAdListener);
    }

    @Override
    public void loadInfoAd(Activity mContext, int slotId, String userId, @NonNull LoadInfoAdListener infoAdListener) {
        if (PatchProxy.proxy(new Object[]{mContext, new Integer(slotId), userId, infoAdListener}, this, changeQuickRedirect, false, 2245, new Class[]{Activity.class, Integer.TYPE, String.class, LoadInfoAdListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or finishing Activity is not kept. In that case the stored context is cleared and the
        // request omits isSupportApk. Only a live Activity turns APK support on.
        if (mContext == null || mContext.isFinishing()) {
            this.mContext = null;
            isSupportApk = false;
        } else {
            this.mContext = mContext;
            isSupportApk = true;
        }
        // Stored before InfoAdRequest runs, because the view and both network callbacks read this
        // field rather than a parameter.
        this.mLoadInfoAdListener = infoAdListener;
        InfoAdRequest(slotId,userId);
    }

    /**
     * Validates credentials, signs the request, posts it, and turns the response into either
     * infoAdSuccess or requestFailed.
     */
    private void InfoAdRequest(final int slotId, final String userId) {
        if (PatchProxy.proxy(new Object[]{new Integer(slotId), userId}, this, changeQuickRedirect, false, 2246, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Falls back to the SDK-wide context when no live Activity is stored.
        if (mContext == null) {
            mContext = FoxBaseSDK.getContext();
        }
        // The view is built before any validation, so it exists even when the request fails early;
        // it gets the same listener that success and failure reports use.
        mFoxInfoView = new FoxInfoStreamView(mContext);
        mFoxInfoView.setAdListener(mLoadInfoAdListener);
        try {
            if (FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)){
                mAppKey = FoxBaseCommonUtils.getAppKey();
                mAppSecret = FoxBaseCommonUtils.getAppSecret();
            }
            // A slot id of 0 is treated as missing and is reported through the listener instead of
            // being sent.
            if (slotId == 0 || FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                requestFailed(mLoadInfoAdListener, SDKErrorCode.OTHER, "Slot or AppKey or AppSecret not Null");
                return;
            }
            String md = FoxBaseCommonUtils.getMD(String.valueOf(slotId));
            // Always a six-digit value from 100000 to 999999: for example Math.random() of 0.5
            // gives (0.5 * 9 + 1) * 100000 = 550000.
            int nonce = (int) ((Math.random() * 9.0d + 1.0d) * 100000.0d);
            long timestamp = System.currentTimeMillis();
            // The signed string joins the secret with md, nonce and timestamp in that order, such
            // as appSecret=S&md=M&nonce=550000&timestamp=T; the secret itself is never sent, only
            // its digest and appKey.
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
            // Only added when the last load received a live Activity.
            if (isSupportApk) {
                postRequest.params("isSupportApk", "1", new boolean[0]);
            }
            // Returns at once; onSuccess or onError runs later, after this method has finished.
            postRequest.execute(new StringCallback() {
                public static ChangeQuickRedirect  changeQuickRedirect;

                @Override
                public void onSuccess(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2249, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // A null response, null body or empty body all go to the final else branch
                        // as a data error.
                        if (response != null && response.body() != null && !FoxBaseCommonUtils.isEmpty(response.body())) {
                            mFoxResponseBean = FoxGsonUtil.GsonToBean(response.body(), FoxResponseBean.class);
                            if (mFoxResponseBean != null && mFoxResponseBean.getData() != null) {
                                mData = mFoxResponseBean.getData();
                                // The SDK-type check comes first and returns early, so the
                                // activity URL and image URL are never checked for such a
                                // response.
                                if (!mData.isSdkType()) {
                                    requestFailed(mLoadInfoAdListener, SDKErrorCode.SDK_TYPE_LIMIT, "SDK广告投放限制");
                                    return;
                                }
                                if (FoxBaseCommonUtils.isEmpty(mData.getActivityUrl())) {
                                    requestFailed(mLoadInfoAdListener, SDKErrorCode.ACTIVITY_URL_INVALID, "活动URL为空");
                                } else {
                                    // Download links ending in .apk are left unchanged; otherwise
                                    // a userId of "u 1" turns /a?b=1 into /a?b=1&userId=u+1, or /a
                                    // into /a?userId=u+1.
                                    if (!FoxBaseCommonUtils.isEmpty(userId) && !mData.getActivityUrl().endsWith(".apk")) {
                                        if (mData.getActivityUrl().contains("?")) {
                                            mData.setActivityUrl(mData.getActivityUrl() + "&userId=" + URLEncoder.encode(userId, "UTF-8"));
                                        }else {
                                            mData.setActivityUrl(mData.getActivityUrl() + "?userId=" + URLEncoder.encode(userId, "UTF-8"));
                                        }
                                    }
                                    // The view is filled and reset to not clicked before the image
                                    // check, so it already holds this data even when the image URL
                                    // is empty and a failure is reported.
                                    if (mFoxInfoView != null) {
                                        mFoxInfoView.setData(mData);
                                        mFoxInfoView.setIs_clicked(false);
                                        mFoxInfoView.dealViewUI(mData);
                                        mFoxInfoView.setSlotId(slotId);
                                    }
                                    if (!TextUtils.isEmpty(mData.getImageUrl())) {
                                        if (mLoadInfoAdListener != null) {
                                            mLoadInfoAdListener.infoAdSuccess(mFoxInfoView);
                                        }
                                    } else {
                                        requestFailed(mLoadInfoAdListener, SDKErrorCode.IMAGE_URL_INVALID, "素材URL为空");
                                    }
                                }
                            } else {
                                requestFailed(mLoadInfoAdListener, SDKErrorCode.API_ERROR_DATA, "接口返回数据有误");
                            }
                        } else {
                            requestFailed(mLoadInfoAdListener, SDKErrorCode.API_ERROR_DATA, "返回的数据有误");
                        }
                    } catch (Exception e) {
                        // If reporting the failure throws, the report is tried once more from the
                        // inner catch.
                        try {
                            requestFailed(mLoadInfoAdListener, SDKErrorCode.OTHER, e.getMessage());
                        } catch (Exception e2) {
                            requestFailed(mLoadInfoAdListener, SDKErrorCode.OTHER, e.getMessage());
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2250, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The HTTP status code of the error response is passed on as the error code
                    // and its body as the description.
                    super.onError(response);
                    requestFailed(mLoadInfoAdListener, response.code(), response.body());
                }
            });
        } catch (Exception e) {
            // The description is the cause's text, or an empty string when the exception has no
            // cause.
            requestFailed(mLoadInfoAdListener, SDKErrorCode.OTHER, e.getCause() != null ? e.getCause().toString() : "");
        }
    }

    /**
     * Each failure reaches the listener twice, first through onError with only the description and
     * then through onFailedToReceiveAd with the code; a null listener gets nothing.
     */
    private void requestFailed(LoadInfoAdListener listener, int errorCode, String description) {
        if (PatchProxy.proxy(new Object[]{listener, new Integer(errorCode), description}, this, changeQuickRedirect, false, 2247, new Class[]{LoadInfoAdListener.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onError(description);
            listener.onFailedToReceiveAd(errorCode, description);
        }
    }

    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2248, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only the view from the most recent load is destroyed, since each load replaces this
        // field.
        if (mFoxInfoView != null) {
            mFoxInfoView.destroy();
        }
    }
}
