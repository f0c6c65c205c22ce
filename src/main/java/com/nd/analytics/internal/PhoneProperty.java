/*
 * Collects device and environment facts for analytics: app and OS version, device ids, locale,
 * time zone, network kind and root status. Many methods read Constant.appContext, so it must be
 * set before they are called. Several also reach into NdPreferenceFile, whose preference store
 * caches the device id and whose first-launch flag gates the install-time lookup. Errors from
 * system services are mostly caught and turned into defaults such as "0.0", an empty string, false
 * or 0.
 */
package com.nd.analytics.internal;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.android.bba.common.util.CommonParam;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("MissingPermission")
public class PhoneProperty
{
    /**
     * Returned by getImei when the telephony service gives nothing. setFallbackDeviceId must be
     * called before the first getImei to have any effect, because that first result is then
     * cached.
     */
    private static String fallbackDeviceId = "unknown";
    private static String cachedValue = null;

    @SuppressWarnings("deprecation")
    public static String getAppVersion() {
        Context ctx = Constant.appContext;
        String version = "0.0";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            if (packageInfo.versionName != null)
                version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Version names longer than 50 characters are cut to their first 50.
        int i = 50;
        if ( version.length() > i )
            return version.substring(0, i);
        return version;
    }

    public static String getCuid()
    {
        String cuid = "";

        Context ctx = Constant.appContext;
        try {
            // Any exception from the library call yields an empty string.
            cuid = CommonParam.getCUID(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            cuid = "";
        }
        return cuid;
    }

    public static String getImei()
    {
        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        // Once a non-empty value is stored under imei, it is returned as is. Even the fallback id
        // gets saved, so a device that first gave no id keeps the fallback afterwards.
        String imei = pref.getString("imei", null);
        if (TextUtils.isEmpty(imei)) {

            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                imei = PhoneProperty.getFallbackDeviceId();
            } else {
                try {
                    imei = telephonyManager.getDeviceId();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    imei = null;
                }
                if (TextUtils.isEmpty(imei)) {
                    imei = PhoneProperty.getFallbackDeviceId();
                }
            }

            if (!TextUtils.isEmpty(imei))
            {
                // apply writes in the background, unlike the commit calls in NdPreferenceFile.
                pref.edit().putString("imei", imei).apply();
            }
        }
        return imei;
    }

    public static void setFallbackDeviceId(String deviceId) {
        fallbackDeviceId = deviceId;
    }

    public static String getFallbackDeviceId() {
        return fallbackDeviceId;
    }

    public static String getSdkVersion()
    {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion()
    {
        String version = Build.VERSION.RELEASE;
        int i = 50;
        if (version.length() > i)
            return version.substring(0, i);
        return version;
    }

    public static long getTimeZoneOffsetMinutes() {
        // The raw offset ignores daylight saving. For example, UTC+8 gives 28,800,000 ms, which is
        // 480 minutes.
        int offset = TimeZone.getDefault().getRawOffset();
        long ldata = offset / (60 * 1000);
        return ldata;
    }

    public static String getLocale() {
        // Joins language and country with a hyphen, e.g. en-US. A locale with no country gives a
        // trailing hyphen, such as en-.
        String locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        return locale;
    }

    /**
     * True on a non-Wi-Fi network whose extra info contains wap, or whose subtype name contains
     * cdma while a default proxy host and port are set.
     */
    @SuppressWarnings("deprecation")
    public static boolean isProxiedMobileNetwork(Context context)
    {
        boolean r = false;
        if (context != null)
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null)
            {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null)
                {
                    String typeName = ni.getTypeName();
                    typeName = typeName.toLowerCase();
                    if (!"wifi".equals(typeName))
                    {
                        String extra = ni.getExtraInfo();
                        if (extra != null && extra.contains("wap")) {
                            r = true;
                        } else {
                            extra = ni.getSubtypeName();
                            extra = extra.toLowerCase();
                            if (extra.contains("cdma") && Proxy.getDefaultHost() != null && Proxy.getDefaultPort() != -1) {
                                r = true;
                            }
                        }
                    }
                }
            }
        }

        return r;
    }

    /**
     * Checks only for the wap marker in the extra info of a non-Wi-Fi network. Any exception,
     * including one from a null extra info, ends in the catch and returns false.
     */
    @SuppressWarnings("deprecation")
    public static boolean isWapConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null)
            {
                String typeName = ni.getTypeName();
                typeName = typeName.toLowerCase();
                if (!"wifi".equals(typeName))
                {
                    String extra = ni.getExtraInfo();
                    if (extra.contains("wap")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns 0 for no context, an unhandled network type or any error, and 1 for no network or a
     * disconnected one. Wi-Fi gives 10. Mobile gives 50, 60 or 70 for generation 2, 3 or 4;
     * otherwise it gives 50 if a wap link is seen, else 30.
     */
    public static int getNetworkCode()
    {
        try {
            Context ctx = Constant.appContext;
            if (ctx == null) {
                return 0;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return 1;
            }

            if (!networkInfo.isConnected()) {
                return 1;
            }

            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return 10;
            }
            if (type == ConnectivityManager.TYPE_MOBILE) {
                int generation = getMobileNetworkGeneration(ctx);
                switch (generation) {
                    case 2:
                        return 50;
                    case 3:
                        return 60;
                    case 4:
                        return 70;
                }
                if (isWapConnected(ctx)) {
                    return 50;
                }
                return 30;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Maps the raw getNetworkType code to a generation. Only 13 maps to 4, and codes outside 0 to
     * 15 keep the default 1, which getNetworkCode then routes through its wap check.
     */
    @SuppressWarnings("deprecation")
    private static int getMobileNetworkGeneration(Context context)
    {
        int generation = 1;
        TelephonyManager mtm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mtm == null) {
            return generation;
        }

        int mobileCode = mtm.getNetworkType();
        switch (mobileCode) {
            case 0:
                generation = 1;
                break;
            case 1:
                generation = 2;
                break;
            case 2:
                generation = 2;
                break;
            case 3:
                generation = 3;
                break;
            case 4:
                generation = 2;
                break;
            case 5:
                generation = 3;
                break;
            case 6:
                generation = 3;
                break;
            case 7:
                generation = 2;
                break;
            case 8:
                generation = 3;
                break;
            case 9:
                generation = 3;
                break;
            case 10:
                generation = 3;
                break;
            case 11:
                generation = 2;
                break;
            case 12:
                generation = 3;
                break;
            case 13:
                generation = 4;
                break;
            case 14:
                generation = 3;
                break;
            case 15:
                generation = 3;
                break;
        }
        return generation;
    }

    public static boolean isNetworkConnected()
    {
        Context context = Constant.appContext;
        // Requires Constant.appContext to be set, since there is no null check on it here.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null) {
                return netInfo.isConnected();
            }
        }

        return false;
    }

    public static boolean isWifiConnected()
    {
        Context context = Constant.appContext;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            // A Wi-Fi network that is not connected counts as false.
            if (netInfo != null && netInfo.isConnected()) {
                return netInfo.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }

        return false;
    }

    public static boolean isDeviceRooted()
    {
        boolean rooted = false;
        try {
            // Only these two su paths are checked, and any exception is treated as not rooted.
            if ((new File("/system/bin/su")).exists() || (new File("/system/xbin/su")).exists()) {
                rooted = true;
            }
        } catch (Exception ex) {
        }

        return rooted;
    }

    public static boolean hasInstallTimestamp()
    {
        boolean supported = false;
        // Only looks anything up while checkFirstLaunch reports a first start. That call consumes
        // the flag, so every later call returns false.
        if (NdPreferenceFile.checkFirstLaunch())
        {
            Context context = Constant.appContext;

            String k = "bd91.analytics." + context.getPackageName() + ".install_at";
            ContentResolver cr = context.getContentResolver();
            // Reads a per-package system setting, with the -1 default marking it as absent.
            long value = Settings.System.getLong(cr, k, -1);

            if (value != -1) {
                supported = true;
            }
        }

        return supported;
    }
}
