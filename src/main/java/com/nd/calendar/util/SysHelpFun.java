/*
 * Supplies a device identifier kept in the "deviceId" preferences plus the app's version code,
 * name and a numeric form of the name, each held in a static field after the first successful
 * lookup. getVersionNumber loads the name first and derives the number from it.
 */
package com.nd.calendar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class SysHelpFun {
    private static String versionName;
    private static int versionNumber;
    private static int versionCode;

    /**
     * A stored value wins; otherwise the telephony device id is tried, and if that fails or is
     * empty a random dash-free UUID of 32 hex characters is used, then saved so later calls return
     * the same id.
     */
    public static String getDeviceId4(Context context) {
        SharedPreferences sp = context.getSharedPreferences("deviceId", Context.MODE_PRIVATE);
        String id = sp.getString("deviceId", null);
        if(TextUtils.isEmpty(id)) {
            try {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("deviceId", id);
            editor.commit();
        }
        return id;
    }

    public static int getVersionCode(Context context) {
        // Zero means not yet loaded; a failed lookup leaves it at zero, so the next call tries
        // again.
        if(versionCode <= 0) {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                versionCode = info.versionCode;
            } catch (Exception e) { }
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        if(TextUtils.isEmpty(versionName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    public static int getVersionNumber(Context context) {
        if(versionNumber <= 0) {
            getVersionName(context);
            try {
                // Each non-digit becomes '0' rather than being dropped, e.g. "1.2.3" turns into
                // "10203" and parses to 10203; a null name or a number too large for int leaves
                // the value at 0.
                versionNumber = Integer.valueOf(versionName.replaceAll("\\D", "0"));
            } catch (Exception e) { }
        }
        return versionNumber;
    }
}
