/*
 * Installs a process-wide uncaught exception handler that builds a crash report from a device and
 * app header plus the full stack trace. It caches the report under an app-key-based key when the
 * trace mentions the SDK package or the host package. It then notifies an optional listener and
 * passes the crash on to the previously installed handler. On the next init(Context, ...), a
 * launch report of type "1" is sent, and any cached crash is sent as type "2" and erased once the
 * server answers. reportCrashData signs and encrypts each report and posts it with OkGo.
 */
package com.bravavik.android.base.util.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.config.FoxBaseConstants;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseGsonUtil;
import com.bravavik.android.base.util.cache.FoxBaseCacheUtils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class FoxBaseCrashUtils {

    private static String mPackageName;
    private static int mDataFrom;
    private static String mConfigData;
    private static String versionName;
    private static int versionCode;
    /**
     * Both start null and are filled from FoxBaseCommonUtils on the first reportCrashData call
     * with a context. Until then the crash cache key ends in "null".
     */
    private static String mAppSecret = null;
    private static String mAppKey = null;
    @SuppressLint("SimpleDateFormat")
    private static final Format FORMAT = new SimpleDateFormat("MM-dd_HH-mm-ss");
    static {
        try {
            // This runs once, on first use of the class, and needs FoxBaseSDK's context already
            // set. If the package lookup fails, the header shows versionName null and versionCode
            // 0.
            PackageInfo packageInfo = FoxBaseSDK.getContext().getPackageManager().getPackageInfo(FoxBaseSDK.getContext().getPackageName(), 0);
            if (null != packageInfo) {
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Captured at class initialisation, before init installs UNCAUGHT_EXCEPTION_HANDLER, so it
     * holds the earlier handler. Repeated init calls therefore never make the handler delegate to
     * itself.
     */
    private static final Thread.UncaughtExceptionHandler DEFAULT_UNCAUGHT_EXCEPTION_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    private static final Thread.UncaughtExceptionHandler UNCAUGHT_EXCEPTION_HANDLER = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            try {
                if (e != null) {
                    String time = FORMAT.format(new Date(System.currentTimeMillis()));
                    final StringBuilder msg = new StringBuilder();
                    msg.append("************* Log Head ****************\n"
                            + "Time Of Crash      : " + time + "\n"
                            + "Device Manufacturer: " + Build.MANUFACTURER + "\n"
                            + "Device Model       : " + Build.MODEL + "\n"
                            + "Android Version    : " + Build.VERSION.RELEASE + "\n"
                            + "Android SDK        : " + Build.VERSION.SDK_INT + "\n"
                            + "App VersionName    : " + versionName + "\n"
                            + "App VersionCode    : " + versionCode + "\n"
                            + "SDK VersionCode    : 3.0.2.1\n"
                            + "************* Log Head ****************\n\n");
                    msg.append(FoxBaseThrowableUtils.getFullStackTrace(e));
                    final String txt = msg.toString();
                    // Only traces that mention the SDK package or the configured host package are
                    // cached; all crashes still reach the listener and the earlier handler. There
                    // is one entry per app key, so a newer crash overwrites one not yet reported.
                    if (txt.contains("com.bravavik.android") || (!FoxBaseCommonUtils.isEmpty(mPackageName) && txt.contains(mPackageName))) {
                        FoxBaseCacheUtils.commitString("tuia_sdk_app_crash:"+mAppKey, FoxBaseCommonUtils.getCrashData(FoxBaseSDK.getContext(),mDataFrom,mConfigData,mAppKey, txt,"2"));
                    }
                    if (null != sOnCrashListener) {
                        sOnCrashListener.onCrash(txt, e);
                    }
                    if (null != DEFAULT_UNCAUGHT_EXCEPTION_HANDLER) {
                        DEFAULT_UNCAUGHT_EXCEPTION_HANDLER.uncaughtException(t, e);
                    }
                } else {
                    if (null != DEFAULT_UNCAUGHT_EXCEPTION_HANDLER) {
                        DEFAULT_UNCAUGHT_EXCEPTION_HANDLER.uncaughtException(t, null);
                    } else {
                        // With a null throwable and no earlier handler, the process is ended
                        // directly after a two-second pause.
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e1) {}
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * 初始化
     */
    @SuppressLint("MissingPermission")
    public static void init(Context context, String packageName,int dataFrom,String configData) {
        mPackageName = packageName;
        mDataFrom = dataFrom;
        mConfigData = configData;
        try {
            init("");
            // This launch report runs first because it loads mAppKey, which the cache key read on
            // the next line depends on.
            reportCrashData("","1");
            String crashStr = FoxBaseCacheUtils.readString("tuia_sdk_app_crash:"+mAppKey);
            if (FoxBaseCommonUtils.isEmpty(crashStr)==false){
                reportCrashData(crashStr,"2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化
     */
    public static void init(String key) {
        init(key, null);
    }

    /**
     * 初始化
     */
    @SuppressLint("MissingPermission")
    public static void init(OnCrashListener onCrashListener) {
        init("", onCrashListener);
    }

    /**
     * 初始化
     */
    public static void init(String key, OnCrashListener onCrashListener) {
        sOnCrashListener = onCrashListener;
        Thread.setDefaultUncaughtExceptionHandler(UNCAUGHT_EXCEPTION_HANDLER);
    }

    /**
     * 上报数据
     * @param crashStr crashStr
     */
    private static void reportCrashData(final String crashStr,final String typeCrash){
        try {
            if (FoxBaseSDK.getContext() != null) {
                // Credentials are fetched again only while either one is empty. If they stay
                // empty, nothing is sent and a cached crash remains in place.
                if (FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                    mAppKey = FoxBaseCommonUtils.getAppKey();
                    mAppSecret = FoxBaseCommonUtils.getAppSecret();
                }
                if (!FoxBaseCommonUtils.isEmpty(mAppKey) && !FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                    long time = System.currentTimeMillis();
                    // Math.random() is in [0,1), so randomDbl is in [1,10) and nonce is in
                    // 100000..999999; e.g. 0.5 gives 5.5 and a nonce of 550000.
                    double randomDbl = 1 + (Math.random() * (9));
                    int nonce = (int)(randomDbl * 100000);
                    // A cached crash is sent as stored, because it was already built by
                    // getCrashData with type "2" at crash time. Otherwise a fresh record with
                    // empty crash text is built for typeCrash.
                    String crashData = FoxBaseCommonUtils.isEmpty(crashStr)? FoxBaseCommonUtils.getCrashData(FoxBaseSDK.getContext(),mDataFrom,mConfigData,mAppKey,"",typeCrash):crashStr;
                    String signature = FoxBaseCommonUtils.sha1("appSecret=" + mAppSecret + "&md=" + crashData + "&nonce=" + nonce + "&timestamp=" + time);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("time", time);
                    map.put("appKey", mAppKey);
                    map.put("nonce", nonce);
                    map.put("signature",signature);
                    map.put("md",crashData);
                    // The whole map, signature included, is converted to JSON and encrypted with
                    // KEY_SECRET. Only that result is posted, as the "sign" field of the body.
                    String sign = FoxBaseCommonUtils.encrypt(FoxBaseGsonUtil.GsonString(map),FoxBaseConstants.KEY_SECRET);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sign",sign);
                    map.put("sign",sign);
                    OkGo.<String>post(FoxBaseUrl.BASE_SDK_REPORTCRASH).upJson(jsonObject.toString()).execute(new StringCallback(){
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                if (response != null) {
                                    // The cache is cleared only after a response to a type "2"
                                    // report, so a failed upload leaves the crash to be resent on
                                    // a later init.
                                    if (response.body()!=null&&!FoxBaseCommonUtils.isEmpty(typeCrash)&&typeCrash.contains("2")){
                                        FoxBaseCacheUtils.commitString("tuia_sdk_app_crash:"+mAppKey, "");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private static OnCrashListener sOnCrashListener;

    public interface OnCrashListener {
        /**
         * 发生堆栈的时候调用
         *
         * @param crashInfo 堆栈信息
         * @param e         异常
         */
        void onCrash(String crashInfo, Throwable e);
    }
}
