/*
 * Holds the host Application and starts the networking, utility and crash-reporting helpers once,
 * then asks a server for a common configuration. A signed JSON body carrying the app key, device
 * identifiers and local patch data is posted. The response drives hot-patch setup, which fields
 * are withheld from collection (mUnCollects), and whether periodic reporting and time recording
 * start. The returned config is also cached in shared preferences. init must run before the rest,
 * since getSDKConfig and its callback read the context and the report task created on that path.
 * userEmpower edits mUnCollects using the auth fields the last response stored.
 */
package com.bravavik.android.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.data.FoxBaseSDKConfigBean;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.okgo.request.PostRequest;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseGsonUtil;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.FoxBaseUtils;
import com.bravavik.android.base.util.FoxCycleReportTask;
import com.bravavik.android.base.util.FoxTimeRecordTask;
import com.bravavik.android.base.util.crash.FoxBaseCrashUtils;
import com.bravavik.android.hotfix.FoxSdkPatch;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.TreeMap;

/**
 * 基础sdk ，由于底层主要提供一些基础工具类，
 * 这里提供对其他sdk或者外部提供application对象的功能，
 * 外部使用需要先执行sdk init方法
 */

public class FoxBaseSDK {
    /**
     * While null, every PatchProxy check in this class falls through to the original method body;
     * when a patch supplies a replacement, that result is returned instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only by the first init call; later init calls keep the first Application and skip all
     * setup.
     */
    private static Application mApplication;
    /**
     * Created by queryCommonConfig before the first request, so the response callback and
     * dealCWork can use it without creating their own.
     */
    private static FoxCycleReportTask mFoxCycleReportTask;

    /**
     * Overwritten on every init call, even repeated ones, unlike mApplication.
     */
    private static ApplicationInfo mInfo;

    public static void init(Application application, String appkey, int type) {
        if (PatchProxy.proxy(new Object[]{application, appkey, Integer.valueOf(type)}, (Object) null, changeQuickRedirect, true, 5, new Class[]{Application.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Delegates with an empty config string and then a null ApplicationInfo through the
        // overload below.
        init(application, appkey, type, "");
    }

    public static void init(Application application, String appkey, int type, String config) {
        if (PatchProxy.proxy(new Object[]{application, appkey, Integer.valueOf(type), config}, (Object) null, changeQuickRedirect, true, 6, new Class[]{Application.class, String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        init(application, appkey, type, config, null);
    }

    public static void init(Application application, String str, int dataFrom, String configData, ApplicationInfo info) {
        if (PatchProxy.proxy(new Object[]{application, str, Integer.valueOf(dataFrom), configData, info}, (Object) null, changeQuickRedirect, true, 7, new Class[]{Application.class, String.class, Integer.TYPE, String.class, ApplicationInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        mInfo = info;
        // Guards the one-time setup; an exception from any helper is printed and swallowed,
        // leaving mApplication set, so a failed setup is not retried by a later init.
        if (mApplication == null) {
            mApplication = application;
            try {
                OkGo.getInstance().init(application);
                FoxBaseUtils.init(application);
                FoxBaseCrashUtils.init(application, str, dataFrom, configData);
                // Runs last so the crash and network helpers are ready before the config request
                // is built.
                queryCommonConfig(dataFrom, configData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static ApplicationInfo getApplicationInfo() {
        return mInfo;
    }

    public static Context getContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 8, new Class[0], Context.class);
        if (result.isSupported) {
            return (Context) result.result;
        }
        if (mApplication != null) {
            return mApplication;
        }
        // Falls back to asking ActivityThread for the current Application when init has not run;
        // this may return null.
        return getApplicationByReflect();
    }

    /**
     * @param empower 是否给予敏感信息使用权限
     */
    public static void userEmpower(boolean empower) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(empower ? (byte) 1 : 0)}, (Object) null, changeQuickRedirect, true, 9, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Denial clears the stored grant, so the next config response treats the auth fields as
        // not granted and appends them to mUnCollects.
        if (!empower) {
            FoxBaseSPUtils.getInstance().setString("sp_user_empower", "");
        } else if (!FoxBaseCommonUtils.isEmpty(mUnCollects) && !FoxBaseCommonUtils.isEmpty(mNeedAuths)) {
            String string = FoxBaseCommonUtils.listToString(mNeedAuths);
            FoxBaseSPUtils.getInstance().setString("sp_user_empower", string);
            for (String ua : mNeedAuths) {
                // replaceAll treats each field name as a regular expression and removes every
                // match from the withheld list.
                mUnCollects = mUnCollects.replaceAll(ua, "");
            }
        }
    }

    /**
     * Shared-preference flag that queryCommonConfig reads to decide whether to skip a request;
     * getSDKConfig and the callbacks reset it to false.
     */
    public static final String QUERY_COMMON_CONFIG = "query_common_config";
    public static final String SP_USER_EMPOWER = "sp_user_empower";
    /**
     * Fields from the last response that need user permission; null until a response arrives.
     */
    private static List<String> mNeedAuths;

    /**
     * Kept from init so the report task can be reconfigured when the response arrives.
     */
    private static int mDataFrom;
    private static String mConfigData;

    public static boolean isDebug() {
        return false;
    }

    private static Application getApplicationByReflect() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 10, new Class[0], Application.class);
        if (result.isSupported) {
            return (Application) result.result;
        }
        try {
            // Reflection on the hidden ActivityThread class; any failure is printed and yields
            // null.
            Class clazz = Class.forName("android.app.ActivityThread");
            Object at = clazz.getMethod("currentActivityThread").invoke((Object) null);
            Application app = (Application) clazz.getMethod("getApplication").invoke(at);
            return app;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 先在初始化成功时调用一下，如果之前查询过了，直接返回，
     */
    private static void queryCommonConfig(int dataFrom, String configData) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(dataFrom), configData}, (Object) null, changeQuickRedirect, true, 11, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            try {
                // Stored before the flag check so the values are available even when this call
                // skips the request.
                mDataFrom = dataFrom;
                mConfigData = configData;
                // When the flag is already true, this call only clears it and sends nothing;
                // otherwise a request goes out.
                if (FoxBaseSPUtils.getInstance().getBoolean(QUERY_COMMON_CONFIG, false)) {
                    FoxBaseSPUtils.getInstance().setBoolean(QUERY_COMMON_CONFIG, false);
                } else if (mFoxCycleReportTask != null) {
                    getSDKConfig();
                } else {
                    // The task is created with a zero last argument and null placeholders; the
                    // callback later sets its interval, config and source.
                    mFoxCycleReportTask = new FoxCycleReportTask(getContext(), null, null, mDataFrom, mConfigData, 0);
                    getSDKConfig();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void getSDKConfig() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 12, new Class[0], Void.TYPE).isSupported) {
            try {
                // Set true before building the request; every exit path below, including the
                // callbacks, sets it back to false.
                FoxBaseSPUtils.getInstance().setBoolean(QUERY_COMMON_CONFIG, true);
                if (getContext() != null) {
                    mAppKey = FoxBaseCommonUtils.getAppKey();
                    mAppSecret = FoxBaseCommonUtils.getAppSecret();
                    // Both key and secret must be non-empty or no request is sent; the secret is
                    // not otherwise used in this method.
                    if (!FoxBaseCommonUtils.isEmpty(mAppKey) && !FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                        // Prefixing with an empty string turns a null identifier into the text
                        // "null" rather than a null map value.
                        String imei = "" + FoxBaseCommonUtils.getIMEI();
                        String business = Build.MANUFACTURER;
                        String buType = FoxBaseCommonUtils.getModel();
                        String oaid = "" + FoxBaseSPUtils.getInstance().getString("tuia_sdk_app_oaid", "");
                        // TreeMap keeps keys in natural order, which fixes the order used for the
                        // signature.
                        TreeMap<String, String> treeMap = new TreeMap<>();
                        treeMap.put("appKey", "" + mAppKey);
                        treeMap.put("phoneBrand", "" + business);
                        treeMap.put("phoneModel", "" + buType);
                        treeMap.put("imei", "" + imei);
                        treeMap.put("oaid", "" + oaid);
                        treeMap.put("idfa", "");
                        treeMap.put("deviceId", "" + imei);
                        treeMap.put("sdkVersion", "3.0.2.1");
                        treeMap.put("osType", "Android");
                        treeMap.put("patchVersion", FoxBaseSPUtils.getInstance().getString("local_patch_version", ""));
                        treeMap.put("patchCode", "" + FoxBaseSPUtils.getInstance().getLong("local_patch_code", 0L));
                        // 按key排序拼接参数后计算签名
                        StringBuilder sb = new StringBuilder();
                        for (String key : treeMap.keySet()) {
                            sb.append(key).append("=").append(treeMap.get(key)).append("&");
                        }
                        // Joins entries as key=value& and trims the final ampersand, e.g.
                        // {appKey=a, idfa=} becomes "appKey=a&idfa=", and hashes that text. The
                        // signature is added after hashing, so it is not part of its own input.
                        signature = FoxBaseCommonUtils.sha1(sb.substring(0, sb.length() - 1));
                        treeMap.put("signature", signature);
                        // The whole map, signature included, is sent as one JSON body; the request
                        // runs asynchronously after execute.
                        PostRequest<String> put = OkGo.<String>post(FoxBaseUrl.BASE_SDK_PUT_QUERYCOMMONCONFIG).upJson(FoxBaseGsonUtil.GsonString(treeMap));
                        StringCallback callback = new StringCallback() {

                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onSuccess(Response<String> response) {
                                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 14, new Class[]{Response.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                try {
                                    // An empty body or missing data ends the handler early, but
                                    // the finally block still clears the flag.
                                    if (response == null || response.body() == null) {
                                        return;
                                    }
                                    FoxBaseSDKConfigBean bean = FoxBaseGsonUtil.GsonToBean(response.body(), FoxBaseSDKConfigBean.class);
                                    if (bean == null || bean.getData() == null) {
                                        return;
                                    }
                                    FoxBaseSDKConfigBean.DataBean data = bean.getData();
                                    // Hot-patch setup is passed the full data block before any
                                    // collection settings are applied.
                                    FoxSdkPatch.init(FoxBaseSDK.getContext(), data);
                                    List<String> collectShieldFields = bean.getData().getCollectShieldFields();
                                    // Replaced on each response, even with null, which disables
                                    // userEmpower until fields are returned again.
                                    mNeedAuths = bean.getData().getNeedAuthFields();
                                    if (!FoxBaseCommonUtils.isEmpty(collectShieldFields)) {
                                        mUnCollects = FoxBaseCommonUtils.listToString(collectShieldFields);
                                    }
                                    if (!FoxBaseCommonUtils.isEmpty(mNeedAuths)) {
                                        String needAuths = FoxBaseCommonUtils.listToString(mNeedAuths);
                                        // If the stored grant differs from the current auth list,
                                        // those fields are appended to mUnCollects. If it matches,
                                        // they are removed, so only an exact match of the joined
                                        // list counts as permission.
                                        if (!FoxBaseSPUtils.getInstance().getString("sp_user_empower", "").equals(needAuths)) {
                                            mUnCollects = mUnCollects + "," + FoxBaseCommonUtils.listToString(mNeedAuths);
                                        } else {
                                            for (String ua : mNeedAuths) {
                                                mUnCollects = mUnCollects.replaceAll(ua, "");
                                            }
                                        }
                                    }
                                    if (bean.getData().isCollectUserInfo()) {
                                        // Starts the report task through dealCWork with no
                                        // argument, separately from the collectEnable branch
                                        // below.
                                        dealCWork();
                                    }
                                    // Depends on mFoxCycleReportTask having been created in
                                    // queryCommonConfig before this request was sent.
                                    if (bean.getData().getCollectEnable() == 1 && FoxBaseSDK.getContext() != null) {
                                        // The frequency is multiplied by 60, so a value of 5 sets
                                        // an interval of 300.
                                        mFoxCycleReportTask.setUploadInterval(bean.getData().getCollectFrequency() * 60);
                                        mFoxCycleReportTask.setmConfigData(mConfigData);
                                        mFoxCycleReportTask.setmDataFrom(mDataFrom);
                                        mFoxCycleReportTask.startCycleReportTask(false);
                                    }
                                    if (bean.getData().getCloseEventEnable() == 1) {
                                        new FoxTimeRecordTask(FoxBaseSDK.getContext(), null, null).startRecordTask();
                                    }
                                    // Caches the download flag and the serialized data block so
                                    // other code can read the last config without a new request.
                                    FoxBaseSPUtils.getInstance().setBoolean("tuia_sdk_isSupportDownload", bean.getData().isSupportDownload());
                                    FoxBaseSPUtils.getInstance().setString("tuia_sdk_config", FoxBaseGsonUtil.GsonString(bean.getData()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    FoxBaseSPUtils.getInstance().setBoolean(FoxBaseSDK.QUERY_COMMON_CONFIG, false);
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 15, new Class[]{Response.class}, Void.TYPE).isSupported) {
                                    super.onError(response);
                                    FoxBaseSPUtils.getInstance().setBoolean(FoxBaseSDK.QUERY_COMMON_CONFIG, false);
                                }
                            }
                        };
                        put.execute(callback);
                    }
                }
            } catch (Exception e) {
                // Exceptions while building the request are swallowed after clearing the flag;
                // other throwables are rethrown after clearing it.
                FoxBaseSPUtils.getInstance().setBoolean(QUERY_COMMON_CONFIG, false);
                return;
            } catch (Throwable th) {
                FoxBaseSPUtils.getInstance().setBoolean(QUERY_COMMON_CONFIG, false);
                throw th;
            }
            // Reached after execute returns, so the flag is cleared on the calling thread as well
            // as in the callback.
            FoxBaseSPUtils.getInstance().setBoolean(QUERY_COMMON_CONFIG, false);
        }
    }

    /**
     * Starts periodic reporting, creating the task from the stored source and config when no task
     * exists yet.
     */
    private static void dealCWork() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 13, new Class[0], Void.TYPE).isSupported) {
            try {
                if (mFoxCycleReportTask != null) {
                    mFoxCycleReportTask.startCycleReportTask();
                    return;
                }
                mFoxCycleReportTask = new FoxCycleReportTask(getContext(), null, null, mDataFrom, mConfigData, 0);
                mFoxCycleReportTask.startCycleReportTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Text of field names withheld from collection, built from the response and edited by
     * userEmpower; empty until a response arrives.
     */
    public static String mUnCollects = "";

    /**
     * Last computed request signature; overwritten on each request.
     */
    private static String signature;
    private static String mAppKey;
    private static String mAppSecret;
}
