/*
 * Static helpers: one reads a stored user-agent string from shared preferences, one builds a hex
 * MD5 digest, and one returns the line separator.
 */
package com.nd.rj.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {
    /**
     * Returns "" when the preference is missing or reading it throws.
     */
    public static String getUserAgent(Context context) {
        String agent = "";
        try {
            SharedPreferences sharePrefer = context.getSharedPreferences("DeviceParams", Context.MODE_PRIVATE);
            agent = sharePrefer.getString("web-useragent", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return agent;
    }

    /**
     * Hashes the bytes of data in the platform default charset. Each signed byte is shifted into
     * 0–255 and padded to two hex digits, so -1 becomes 255, giving "ff", and 10 gives "0a", for
     * 32 characters in all. Returns "" if MD5 is unavailable.
     */
    public static String md5(String data, boolean toUpperCase) {
        String md5Data = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data.getBytes());
            byte[] mdByte = md5.digest();

            StringBuffer sBuf = new StringBuffer("");
            for (int i = 0; i < mdByte.length; ++i) {
                int number = mdByte[i];
                if (number < 0)
                    number += 256;
                if (number < 16)
                    sBuf.append("0");
                sBuf.append(Integer.toHexString(number));
            }

            md5Data = sBuf.toString();
            if (toUpperCase)
                md5Data = md5Data.toUpperCase();
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } 
        return md5Data;
    }
    
    public static String lineSeparator() {
        String lineSeparator = null;
        try {
            lineSeparator = System.getProperty("line.separator");
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            lineSeparator = "\n";
        }
        
        return lineSeparator;
    }
}
