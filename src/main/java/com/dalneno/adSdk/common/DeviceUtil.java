/*
 * Static getters for device and app facts, each independent of the others. The ones that query a
 * system service or the package manager catch failures and answer an empty string or a fallback
 * instead of throwing.
 */
package com.dalneno.adSdk.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.util.Locale;

/** Device facts the ad request carries. Each getter answers "" when the system refuses. */
public class DeviceUtil {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager or a null id gives an empty string, and a
            // SecurityException caused by a missing permission is caught below.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getOsVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // Falls back to the JVM's http.agent property when the WebView user agent cannot be
            // read.
            String ua = System.getProperty("http.agent");
            return ua == null ? "" : ua;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName and a failed package lookup both give an empty string.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Country code: the SIM's, else the locale's. */
    public static String getCc(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String cc = tm == null ? null : tm.getSimCountryIso();
            // A SIM value of "cn" becomes "CN". An empty value or a failed query falls back to the
            // locale's country, which itself can be empty.
            if (cc != null && cc.length() > 0) {
                return cc.toUpperCase(Locale.US);
            }
        } catch (Exception e) {
            // fall back to the locale
        }
        return Locale.getDefault().getCountry();
    }
}
