// Stand-in for Baidu's CommonParam device id (CUID): an MD5 of the platform's ANDROID_ID, stable per device.
package com.baidu.android.bba.common.util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public class CommonParam {
    public static String getCUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return androidId;
        }
    }
}
