/*
 * Loads an activity ad for one slot and opens it in FoxActivity. loadAdRequest sends a signed POST
 * to the configured host; a usable reply is stored in data, its activity URL gets the user id
 * appended, and an exposure report is sent at most once per instance. loadAd prefetches without
 * opening, while openNewVideoTask opens from stored data or, when nothing is stored or
 * forceRequest is true, requests and opens on success. Every open sends a click report. The
 * constructor registers the instance with FoxListenerManager under a random key, which destory
 * unregisters; update relays close notices to the listener.
 */
package com.bravavik.android.view.video;

import android.content.Context;

import com.bravavik.android.base.config.AutoConfig;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.okgo.request.PostRequest;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseLogger;
import com.bravavik.android.view.FoxActivity;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.bravavik.android.view.video.utils.FoxCommonUtils;
import com.bravavik.android.view.video.utils.FoxGsonUtil;
import com.bravavik.android.view.video.utils.FoxListenerManager;
import com.bravavik.android.view.video.utils.FoxStringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.UUID;

public class FoxVideoView implements FoxListenerObserver {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean is_clicked = false;
    /**
     * Latch for adExposed: once true it stays true for the life of the instance, so later
     * successful loads send no new exposure report.
     */
    private boolean is_exposure = false;
    private Context mContext;
    private String mUserId;
    private String mSlotId;
    private String mAppKey;
    private String mAppSecret;
    /**
     * Whole parsed reply from the last successful load; adExposed and adClicked only check it for
     * null.
     */
    private FoxResponseBean mTmResponse;
    /**
     * Payload of that reply; openNewVideoTask treats its presence as a cached ad, and doResponse
     * reads the report URLs from it.
     */
    private FoxResponseBean.DataBean data;
    private static final String TAG = "FoxVideoView";
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    private FoxVideoListener mFoxVideoListener;
    /**
     * Random UUID that keys this instance in FoxListenerManager and is handed to FoxActivity when
     * the ad page is opened.
     */
    private String mkey;

    public FoxVideoView(Context mContext, String userId, String appKey, String slotId, String appSecret, FoxVideoListener mFoxVideoListener) {
        this.mContext = mContext;
        this.mUserId = userId;
        this.mSlotId = slotId;
        this.mAppKey = appKey;
        this.mAppSecret = appSecret;
        this.mFoxVideoListener = mFoxVideoListener;
        // Registers under the new key at construction; destory unregisters with the same key and
        // this same instance.
        mkey = UUID.randomUUID().toString();
        FoxListenerManager.getInstance().registrationObserver(mkey, this);
    }

    /**
     * 判断是否有配置
     */
    public boolean checkLocalData() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2339, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // False when nothing has loaded or the stored activity URL is empty; openNewVideoTask only
        // checks data for null, not this URL.
        return (data != null && !FoxCommonUtils.isEmpty(data.getActivityUrl()));
    }

    /**
     * Empty values here are not rejected yet: loadAdRequest replaces an empty key or secret with
     * the global ones before validating.
     */
    public void setConfigInfo(String appKey, String appSecret) {
        this.mAppKey = appKey;
        this.mAppSecret = appSecret;
    }

    /**
     * 获取广告,这里默认是初始化，不需要直接展示
     */
    public void loadAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2340, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mFoxVideoListener != null) {
            mFoxVideoListener.onFoxRequestRewardVideo();
        }
        // isInit true: on success the ad is stored and exposure reported, but the page is not
        // opened.
        loadAdRequest(true);
    }

    /**
     * 打开活动页面  forceRequest初始化赋值
     *
     * @param mContext
     * @param forceRequest 是否开启直接请求，不使用本地缓存
     */
    public void openNewVideoTask(Context mContext, boolean forceRequest) {
        if (PatchProxy.proxy(new Object[]{mContext, new Byte(forceRequest ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2341, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The mContext parameter shadows the field and is used only on the cached path; after a
        // request, openActivity runs with the constructor's context.
        if (mContext == null) {
            return;
        }
        // Example: after a successful loadAd, openNewVideoTask(ctx, false) opens at once; with
        // forceRequest true, or before any load, it requests again and opens only if that
        // succeeds.
        if (data != null && !forceRequest) {
            openActivity(mContext);
        } else {
            loadAdRequest(false);
        }
    }

    /**
     * 打开活动页面
     */
    public void openActivity(Context mContext) {
        if (PatchProxy.proxy(new Object[]{mContext}, this, changeQuickRedirect, false, 2342, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mContext == null) {
            return;
        }
        try {
            if (data != null) {
                if (mFoxVideoListener != null) {
                    // onFoxAdClick and then onFoxAdShow are both fired on each open, before the
                    // click report and the activity start.
                    mFoxVideoListener.onFoxAdClick();
                    FoxBaseLogger.jLog().d(TAG + "——>onFoxAdClick");
                }
                if (mFoxVideoListener != null) {
                    mFoxVideoListener.onFoxAdShow();
                    FoxBaseLogger.jLog().d(TAG + "——>onFoxAdShow");
                }
                // No latch like is_exposure here: each open sends another click report.
                adClicked();
                // When a user id is set, the activity URL passed to appandUrl already carries the
                // userId parameter added on load.
                FoxActivity.starActivity(mContext, mkey, FoxStringUtil.appandUrl(data.getActivityUrl()), 6, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取广告
     */
    private void loadAdRequest(final boolean isInit) {
        if (PatchProxy.proxy(new Object[]{new Byte(isInit ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2343, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            FoxBaseLogger.jLog().d(TAG + "——>loadAdRequest->start");
            // Falls back to the global key and secret when either is empty; both are replaced
            // together, even if only one was missing.
            if (FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                mAppKey = FoxBaseCommonUtils.getAppKey();
                mAppSecret = FoxBaseCommonUtils.getAppSecret();
            }
            // Slot, key and secret must all be non-empty after the fallback; otherwise the
            // listener gets a failure and no request is sent.
            if (FoxBaseCommonUtils.isEmpty(mSlotId) || FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                if (mFoxVideoListener != null) {
                    mFoxVideoListener.onFoxAdFailed("app_key app_secret or adslot_id not set");
                }
                FoxBaseLogger.jLog().d(TAG + "——>onFailedToReceiveAd:app_key app_secret or adslot_id not set");
                return;
            }

            FoxBaseLogger.jLog().d(TAG + "——>loadAdRequest");
            // md is derived from the slot id and is both signed and sent.
            String md = FoxBaseCommonUtils.getMD(String.valueOf(mSlotId));
            // nextInt(900000) yields 0 to 899999, so the nonce is always a six-digit number from
            // 100000 to 999999.
            int nonce = 100000 + NONCE_RANDOM.nextInt(900000);
            long timestamp = System.currentTimeMillis();
            // The field order is fixed. Example: secret s, md m, nonce 123456 and timestamp 5000
            // give "appSecret=s&md=m&nonce=123456&timestamp=5000", which is then hashed with
            // SHA-1. md, nonce and timestamp are also sent as params; the secret is not.
            String str = "appSecret=" + mAppSecret + "&md=" + md + "&nonce=" + nonce + "&timestamp=" + timestamp;
            String sign = FoxBaseCommonUtils.sha1(str);
            String mImei = FoxBaseCommonUtils.getIMEI();
            PostRequest post = OkGo.post(AutoConfig.getConfigHostUrl());
            post.params("adslotId", mSlotId)
                    .params("appKey", mAppKey)
                    .params("md", md)
                    .params("timestamp", timestamp)
                    .params("nonce", nonce)
                    .params("signature", sign)
                    .params("isimageUrl", "1")
                    .params("device_id", mImei);
            // userId is sent only when set; an empty one is omitted rather than sent blank.
            if (!FoxBaseCommonUtils.isEmpty(mUserId)) {
                post.params("userId", mUserId);
            }
            post.execute(new StringCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2349, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // An empty body counts as a failure, while a parsed reply without an
                        // activity URL counts as empty fill.
                        if (response != null && response.body() != null && !FoxBaseCommonUtils.isEmpty(response.body())) {
                            FoxBaseLogger.jLog().d(TAG + "——>loadAdRequest——>onSuccess:" + response.body());
                            mTmResponse = FoxGsonUtil.GsonToBean(response.body(), FoxResponseBean.class);
                            if (mTmResponse != null && mTmResponse.getData() != null && !FoxCommonUtils.isEmpty(mTmResponse.getData().getActivityUrl())) {
                                if (mFoxVideoListener != null) {
                                    // The listener hears success before data is assigned and the
                                    // userId appended, so a call to checkLocalData from inside
                                    // onFoxAdSuccessed still sees the previous data.
                                    mFoxVideoListener.onFoxAdSuccessed();
                                }
                                data = mTmResponse.getData();
                                if (!FoxBaseCommonUtils.isEmpty(data.getActivityUrl()) && !FoxBaseCommonUtils.isEmpty(mUserId)) {
                                    // Chooses the separator by whether the URL already has a
                                    // query. Example: page?x=1 with user id "u 1" becomes
                                    // page?x=1&userId=u+1, since URLEncoder turns the space into a
                                    // plus; a bare page becomes page?userId=u+1.
                                    if (data.getActivityUrl().contains("?")) {
                                        data.setActivityUrl(data.getActivityUrl() + "&userId=" + URLEncoder.encode(mUserId, "UTF-8"));
                                    } else {
                                        data.setActivityUrl(data.getActivityUrl() + "?userId=" + URLEncoder.encode(mUserId, "UTF-8"));
                                    }
                                }
                                // Exposure is requested on each successful load, but is_exposure
                                // lets only the first one through.
                                adExposed();
                                if (!isInit) {
                                    // Uses the mContext field set by the constructor, not a
                                    // context passed to openNewVideoTask.
                                    openActivity(mContext);
                                }
                            } else {
                                if (mFoxVideoListener != null) {
                                    mFoxVideoListener.onFoxAdEmpty();
                                }
                            }
                        } else {
                            if (mFoxVideoListener != null) {
                                mFoxVideoListener.onFoxAdFailed("获取活动失败");
                            }
                        }
                    } catch (Exception e1) {
                        // Any exception while handling the reply, such as from URLEncoder, lands
                        // here and is reported as a failed request.
                        e1.printStackTrace();
                        //获取活动失败
                        if (mFoxVideoListener != null) {
                            mFoxVideoListener.onFoxAdFailed("请求失败");
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2350, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onError(response);
                    FoxBaseLogger.jLog().d(TAG + "——>loadAdRequest——>onError:" + (response != null ? response.getException() : ""));
                    if (mFoxVideoListener != null) {
                        mFoxVideoListener.onFoxAdFailed(response != null ? response.message() : "请求失败");
                    }
                }
            });
        } catch (Exception e) {
            // Covers failures while building or sending the request, such as from the signing or
            // device id calls.
            FoxBaseLogger.jLog().d(TAG + "——>loadAdRequest——>onException:" + (e != null ? e.getCause() : ""));
            e.printStackTrace();
            if (mFoxVideoListener != null) {
                mFoxVideoListener.onFoxAdFailed("请求失败");
            }
        }
    }

    /**
     * 广告曝光上传
     */
    public void adExposed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2344, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mTmResponse == null) {
            return;
        }
        if (is_exposure) {
            return;
        }
        // is_exposure is set even when doResponse sends nothing because the exposure URL is empty.
        doResponse(0);
        is_exposure = true;
    }

    /**
     * 广告点击上传
     */
    public void adClicked() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2345, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mTmResponse == null) {
            return;
        }
        doResponse(1);
        is_clicked = true;
    }

    /**
     * post 0展示 1点击
     */
    private void doResponse(int post) {
        if (PatchProxy.proxy(new Object[]{new Integer(post)}, this, changeQuickRedirect, false, 2346, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (data != null) {
                String url = null;
                // Only 0 and 1 map to a URL; other values leave url null and nothing is sent.
                if (post == 0) {
                    url = data.getReportExposureUrl();
                } else if (post == 1) {
                    url = data.getReportClickUrl();
                }
                if (!FoxBaseCommonUtils.isEmpty(url)) {
                    FoxBaseLogger.jLog().d(TAG + "——>doResponse——>logType:" + post + "——>url:" + url);
                    // Unlike the GET reports in FoxViewMaidianUtils, this posts with device_id as
                    // the only parameter, and the reply is ignored.
                    PostRequest requestPost = OkGo.post(url);
                    String mImei = FoxBaseCommonUtils.getIMEI();
                    requestPost.params("device_id", mImei);
                    requestPost.execute(new StringCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(Response<String> response) {
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2351, new Class[]{Response.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            super.onError(response);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁
     */
    public void destory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2347, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            FoxBaseLogger.jLog().d(TAG + "——>destroy:");
            // Pairs with the registration in the constructor, passing the same key and this
            // instance.
            FoxListenerManager.getInstance().unregistrationObserver(mkey, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(String info, Object object) {
        if (PatchProxy.proxy(new Object[]{info, object}, this, changeQuickRedirect, false, 2348, new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Matches any info containing key_ad_clos, not only an exact match; object is cast to
            // String, so a non-String value throws and is only printed by the catch.
            if (!FoxBaseCommonUtils.isEmpty(info) && info.contains("key_ad_clos")) {
                if (mFoxVideoListener != null) {
                    FoxBaseLogger.jLog().d(TAG + "——>onAdActivityClose:" + (String) object);
                    mFoxVideoListener.onFoxAdClose((String) object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
