/*
 * Keeps device, network and app identity values in public static fields that any code can read, as
 * ErrorReport does when signing requests. loadDeviceInfo fills most fields in one pass, and
 * configure sets appId and productId before running it. loadImsi, loadMacAddress and
 * loadSubscriberId each refresh fields on their own, so values such as imsiPrefix depend on which
 * loaders ran and in what order. getNetworkClass maps the active connection to a short numeric
 * code, and computeHashBucket derives a group index from device values.
 */
package com.nd.calendar.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.nd.calendar.util.CharUtil;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.StringHelp;
import com.nd.calendar.util.SysHelpFun;

import java.lang.reflect.Method;
import java.util.UUID;

public class SystemVal {

    public static String systemVersion = "";// OS版本
    public static int appVersionCode = 1;
    public static String imei = "";
    public static String macAddress = "";
    public static String subscriberId = "";// 用户id
    /**
     * Set only from a subscriberId longer than five characters; it stays null until then.
     */
    public static String imsiPrefix;// 用户id 前五位
    public static String cpuAbi = "";
    public static String serialNumber;//设备序列号
    public static String deviceModel = "";// 手机型号
    public static String imeiOrAndroidId = "";
    public static int sdkVersion = 14;
    public static String networkClass = "0";// 网络类型代码
    public static String productId = "8900";// 产品号
    public static String appId = "115";// app号
    public static int[] screenSize = new int[2]; // 分辨率
    public static String packageName = "";
    public static String deviceSalt = "";// 设备盐
    public static String imsi = "";
    public static float density = 0; //屏幕密度
    public static String densityText; //屏幕密度字符串
    public static String deviceId;
    public static String extraValue;

    public static int statusBarHeight;
    public static int iconWidth;
    public static int iconHeight;

    public static double latitude = 0.0;// 主页纬度
    public static double longitude = 0.0;// 主页经度
    public static String userAgent = "";
    public static String appVersionName = "";
    public static String encodedAndroidId = "";
    public static String androidId = "";
    public static String extraInfo = "";
    public static String encodedManufacturer;

    /**
     * 填充设备及应用的相关信息
     *
     * @param context
     */
    public static void loadDeviceInfo(Context context) {
        systemVersion = TelephoneUtil.getOsVersion();
        appVersionCode = TelephoneUtil.getVersionCode(context);
        imei = TelephoneUtil.getAppVersionName(context);
        // 手机的分辨率
        screenSize = TelephoneUtil.getScreenSize(context);
        packageName = TelephoneUtil.getPackageName(context);
        macAddress = TelephoneUtil.getImei(context);
        imsi = TelephoneUtil.getUserId(context);
        // 手机的DeviceType
        deviceModel = TelephoneUtil.getModel();
        // CharUtil filters Chinese characters out of the model using a Base64Filter, and newline
        // characters are then stripped so the value stays on one line.
        deviceModel = CharUtil.filterChinese(deviceModel, new CharUtil.Base64Filter());
        deviceModel = deviceModel.replaceAll("\\n", "");

        sdkVersion = TelephoneUtil.getSdkVersion();
        imeiOrAndroidId = TelephoneUtil.getImeiOrAndroidId(context);

        cpuAbi = TelephoneUtil.getCpuAbi();

        networkClass = getNetworkClass(context);

        userAgent = TelephoneUtil.getUserAgent(context);

        appVersionName = SysHelpFun.getVersionName(context);
        encodedAndroidId = StringHelp.sha1Hex(TelephoneUtil.getAndroidId(context));
        androidId = TelephoneUtil.getAndroidId(context);

        // getIdentifier returns 0 when no such resource exists; getDimensionPixelSize then throws
        // Resources.NotFoundException, leaving the fields after this point unset.
        int statusBarRes = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = context.getResources().getDimensionPixelSize(statusBarRes);
        iconWidth = ComfunHelp.dipToPx(context, 55f);
        iconHeight = ComfunHelp.dipToPx(context, 55f);
        encodedManufacturer = UrlCoder.encode(Build.MANUFACTURER);

        deviceId = TelephoneUtil.getMacAddress(context);

        // subscriberId is written only by loadSubscriberId, so this prefix reflects an earlier
        // call. An id such as abcdefg gives abcde, and ids of five characters or fewer leave
        // imsiPrefix unchanged.
        if (!TextUtils.isEmpty(subscriberId) && subscriberId.length() > 5) {
            imsiPrefix = subscriberId.substring(0, 5);
        }

        density = TelephoneUtil.getDensity(context);
        densityText = "" + density;

        serialNumber = readSerialNumber();
    }

    /**
     * Reads the ro.serialno property by reflection on android.os.SystemProperties. The receiver
     * passed to invoke is ignored for this static method, and any exception yields an empty
     * string.
     */
    private static String readSerialNumber(){
        String serial = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
        }
        return serial;
    }

    /**
     * 初始化 api配置信息，参数为空时保留原值
     *
     * @param context
     */
    public static void configure(Context context, String mAppId, String mProductId) {
        if (!TextUtils.isEmpty(mAppId)) {
            SystemVal.appId = mAppId;
        }
        if (!TextUtils.isEmpty(mProductId)) {
            SystemVal.productId = mProductId;
        }
        loadDeviceInfo(context);
    }

    public static void loadImsi(Context context) {
        imsi = TelephoneUtil.resolveUserId(context);
    }

    public static void loadMacAddress(Context context) {
        macAddress = TelephoneUtil.resolveImei(context);
    }

    public static void loadSubscriberId(Context context) {
        // Any Throwable, such as a SecurityException from getSubscriberId without phone-state
        // permission, is only logged.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            subscriberId = telephonyManager.getSubscriberId();
            if (!TextUtils.isEmpty(subscriberId) && subscriberId.length() > 5) {
                imsiPrefix = subscriberId.substring(0, 5);
            }
        } catch (Throwable e) {
            Log.e("xxx", "", e);
        }
    }

    /**
     * Returns 0 when there is no context, when no network is active or connected, or for other
     * connection types, and 10 for Wi-Fi. For mobile it returns 30, 40 or 50 for generations 2, 3
     * and 4; for example, LTE gives 4 and so 50.
     */
    static String getNetworkClass(Context context) {
        String ret = "0";
        try {
            if (context == null) {
                return "0";
            }

            ConnectivityManager conn_manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conn_manager.getActiveNetworkInfo();
            if (info == null) {
                return "0";
            }

            if (info.isConnected() == false) {
                return "0";
            }

            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                ret = "10";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                int gen = getMobileGeneration(context);
                if (gen == 2) {
                    ret = "30";
                } else if (gen == 3) {
                    ret = "40";
                } else if (gen == 4) {
                    ret = "50";
                } else {
                    // Reached for generation 1. A WAP proxy gives 30, the same code as 2G, and
                    // otherwise the code is 20.
                    ret = ""
                            + (isWapProxy(context) ? 30 : 20);
                }
            } else {
                ret = "0";
            }

        } catch (Exception ex) {
            // Any exception is printed, and the code chosen so far is returned, which is 0 if none
            // was chosen yet.
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Wi-Fi is matched by the lowercased type name. For other types the result is true only when
     * the network's extra info contains wap, and any exception, including one from a null extra
     * info, gives false.
     */
    public static boolean isWapProxy(Context context) {
        try {
            if (context == null) {
                return false;
            } else {
                ConnectivityManager connmgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connmgr == null) {
                    return false;
                } else {
                    NetworkInfo info = connmgr.getActiveNetworkInfo();
                    if (info == null) {
                        return false;
                    }
                    String apn = info.getTypeName().toLowerCase();
                    if ("wifi".equals(apn)) {
                        return false;
                    } else {
                        String proxyHost = info.getExtraInfo();
                        if (proxyHost.contains("wap")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            return false;
        }

    }

    // 按网络类型归为 2G/3G/4G，未知时返回 1
    private static int getMobileGeneration(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = 0;
        if (tm == null) {
            return 1;
        }

        networkType = tm.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 2;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 2;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return 3;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return 3;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return 3;

            case TelephonyManager.NETWORK_TYPE_GPRS:
                return 2;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return 2;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;

            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 3;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;

            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return 3;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;

            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 1;

            default:
                return 1;
        }
    }

    /**
     * 设置额外参数
     * @param strExtra
     */
    public static void setExtraInfo(String strExtra) {
        SystemVal.extraInfo = strExtra;
    }
    /**
     * 计算分组
     * 注意。使用前初始化 sdk
     * @param bucketsize 分组总数
     * @return 执行位置
     */
    public static int computeHashBucket(int bucketsize) {
        String seedSource = macAddress + deviceSalt;
        if(TextUtils.isEmpty(seedSource)) {
            seedSource = UUID.randomUUID().toString().replaceAll("-","");
        }
        int bucket = (seedSource.hashCode());
        return Math.abs(bucket % bucketsize);
    }
}
