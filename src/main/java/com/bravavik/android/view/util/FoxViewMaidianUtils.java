/*
 * Sends ad report beacons and standalone log uploads. The two doResponse overloads pick the bean's
 * exposure URL for logType 0 or its click URL for logType 1 and fire a GET with the caller's
 * params, ignoring the reply. The overload for FoxResponseBean.DataBean delays click URLs flagged
 * preloading=1 by one second. The logUpload pair hands params to a FoxBaseMaidianUtil built for
 * the post value and differ only in the bean given to postDownload. Each body catches and prints
 * its exceptions.
 */
package com.bravavik.android.view.util;

import android.os.Handler;

import com.bravavik.android.base.data.FoxBaseSdkDsmLogRspBean;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.okgo.request.GetRequest;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseLogger;
import com.bravavik.android.base.util.FoxBaseMaidianUtil;
import com.bravavik.android.base.util.FoxBaseTestUtils;
import com.bravavik.android.nativead.bean.AdResponseBean;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

public class FoxViewMaidianUtils {
    /**
     * Each method first offers its arguments, with primitives boxed, to this redirect; when the
     * result is isSupported the method returns at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "FoxViewMaidianUtils";

    public static void doResponse(int post, int logType, FoxResponseBean.DataBean mTmResponse, Map<String, String> params) {
        if (PatchProxy.proxy(new Object[]{new Integer(post), new Integer(logType), mTmResponse, params}, null, changeQuickRedirect, true, 2333, new Class[]{Integer.TYPE, Integer.TYPE, FoxResponseBean.DataBean.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (mTmResponse != null) {
                String url = "";
                // Any logType other than 0 or 1 leaves url empty, so nothing is sent.
                if (logType == 0) {
                    url = mTmResponse.getReportExposureUrl();
                } else if (logType == 1) {
                    url = mTmResponse.getReportClickUrl();
                }
                if (!FoxBaseCommonUtils.isEmpty(url)) {
                    // Called with the post value as a string; its return value is not used here.
                    FoxBaseTestUtils.getABTest(String.valueOf(post));
                    // Sends at once unless this is a click report whose URL carries preloading=1.
                    // Example: logType 0 with a preloading=1 URL goes now; logType 1 with the same
                    // URL takes the delayed branch below.
                    if (!url.contains("preloading=1") || logType != 1) {
                        FoxBaseLogger.jLog().d(TAG + "——>doResponse——>logType:" + logType + "——>url:" + url);
                        ((GetRequest) OkGo.get(url).params(params)).execute(new StringCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onSuccess(Response<String> response) {
                            }
                        });
                        return;
                    }
                    final String finalMUrl = url;
                    // new Handler() binds to the calling thread's Looper, so this branch needs a
                    // Looper thread; otherwise the constructor throws and the catch below only
                    // prints it. The same url and params are sent 1000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2337, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            ((GetRequest) OkGo.get(finalMUrl).params(params)).execute(new StringCallback() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onSuccess(Response<String> response) {
                                }
                            });
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same URL choice as the overload above, but every non-empty URL is sent immediately, with no
     * preloading delay and no A/B lookup.
     */
    public static void doResponse(int logType, AdResponseBean.DataBean mTmResponse, Map<String, String> params) {
        if (PatchProxy.proxy(new Object[]{new Integer(logType), mTmResponse, params}, null, changeQuickRedirect, true, 2334, new Class[]{Integer.TYPE, AdResponseBean.DataBean.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (mTmResponse != null) {
                String url = "";
                if (logType == 0) {
                    url = mTmResponse.getReportExposureUrl();
                } else if (logType == 1) {
                    url = mTmResponse.getReportClickUrl();
                }
                if (!FoxBaseCommonUtils.isEmpty(url)) {
                    FoxBaseLogger.jLog().d(TAG + "——>doResponse——>logType:" + logType + "——>url:" + url);
                    ((GetRequest) OkGo.get(url).params(params)).execute(new StringCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(Response<String> response) {
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2338, new Class[]{Response.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // Only hands the failure to the base callback; no retry is made.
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
     * 上传独立的日志
     */
    public static void logUpload(int post, Map<String, String> params) {
        if (PatchProxy.proxy(new Object[]{new Integer(post), params}, null, changeQuickRedirect, true, 2335, new Class[]{Integer.TYPE, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // A fresh builder per call; null params are skipped rather than passed to set, so the
            // upload still goes out with only what build(post) supplies.
            FoxBaseMaidianUtil maidianUtil = FoxBaseMaidianUtil.build(post);
            if (params != null) {
                maidianUtil.set(params);
            }
            // Passes null as the bean; the three-argument overload below passes its caller's bean
            // instead.
            maidianUtil.postDownload(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传独立的日志,带兜底的
     */
    public static void logUpload(int post, Map<String, String> params, FoxBaseSdkDsmLogRspBean bean) {
        if (PatchProxy.proxy(new Object[]{new Integer(post), params, bean}, null, changeQuickRedirect, true, 2336, new Class[]{Integer.TYPE, Map.class, FoxBaseSdkDsmLogRspBean.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            FoxBaseMaidianUtil maidianUtil = FoxBaseMaidianUtil.build(post);
            if (params != null) {
                maidianUtil.set(params);
            }
            maidianUtil.postDownload(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
