/*
 * Provides string helpers for building requests: a zero-padded four-digit random number, an "http"
 * prefix for URLs, lower-case SHA-1 and MD5 hex digests, a key-sorted query string from a map, and
 * GZIP compression encoded as Base64. The methods share no state and can be called in any order.
 * Each first lets PatchProxy supply a result through changeQuickRedirect. When its digest
 * algorithm is unavailable, SHA1 returns an empty string, while encodeStrByMd5 returns null.
 */
package com.bravavik.android.view.video.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

public class FoxStringUtil {
    public static final String DOMAIN_NAME = "https://engine.adhost.example";
    public static final String SDK_TYPE = "Android";
    public static final String SDK_VERSION = "2.4.4";
    /**
     * Prefix tested and added by appandUrl. Text starting with "https" also starts with this, so
     * it passes unchanged.
     */
    private static final String URL_HEAD = "http";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getFourRandom() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2372, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // nextInt(10000) yields 0..9999, so the text has at most four digits.
        String fourRandom = "" + new Random().nextInt(10000);
        int length = fourRandom.length();
        // Left-pads with zeros to four characters. For example, 42 has length 2, the loop runs
        // twice, and the result is "0042".
        if (length < 4) {
            for (int i = 1; i <= 4 - length; i++) {
                fourRandom = "0" + fourRandom;
            }
        }
        return fourRandom;
    }

    public static String appandUrl(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 2373, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (TextUtils.isEmpty(url) || url.startsWith(URL_HEAD)) {
            return url;
        } else {
            return URL_HEAD + url;
        }
    }

    public static String SHA1(String text) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, 2374, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that encoding.
            messageDigest.update(text.getBytes());
            byte[] digestBytes = messageDigest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digestBytes.length; i++) {
                String shaHex = Integer.toHexString(digestBytes[i] & 255);
                // Pads single-digit bytes so the 20-byte digest gives 40 lower-case hex
                // characters. For example, 0x05 becomes "05".
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String appendField(Map<String, String> map) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 2375, new Class[]{Map.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        boolean isFirst = true;
        // Copying into a TreeMap sorts keys in natural String order, so the output does not depend
        // on the input map's iteration order. For example, {b=2, a=1} gives "a=1&b=2".
        TreeMap<String, String> treeMap = new TreeMap<>(map);
        StringBuilder baseString = new StringBuilder();
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();
            // Only the first pair is written without a leading "&". An empty map yields an empty
            // string, and a null value appears as the text "null". Nothing is URL-encoded.
            if (isFirst) {
                isFirst = false;
                baseString.append(key + "=" + value);
            } else {
                baseString.append("&" + key + "=" + value);
            }
        }
        return baseString.toString();
    }

    public static String encodeStrByMd5(String encodeByMd5Str) {
        String result = null;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{encodeByMd5Str}, null, changeQuickRedirect, true, 2376, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            // Hashes the default-charset bytes of the argument. A null argument throws from
            // getBytes, because only NoSuchAlgorithmException is caught.
            byte[] encodeByMd5 = MessageDigest.getInstance("MD5").digest(encodeByMd5Str.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (byte b : encodeByMd5) {
                int unsignedByte = b & 255;
                // Bytes below 16 get a leading zero, which keeps the result at 32 lower-case hex
                // characters.
                if (unsignedByte < 16) {
                    hexString.append(0);
                }
                hexString.append(Integer.toHexString(unsignedByte));
            }
            result = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Stays null when MD5 is unavailable, since the catch leaves result unset.
        return result;
    }

    public static String compressForGzip(byte[] byFlow) {
        String spaceFlow = null;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{byFlow}, null, changeQuickRedirect, true, 2377, new Class[]{byte[].class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (byFlow != null) {
            try {
                ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
                GZIPOutputStream gzwipOutputStream = new GZIPOutputStream(byteOutputStream);
                gzwipOutputStream.write(byFlow);
                // close finishes the GZIP stream and writes its trailer, so it must come before
                // toByteArray reads the buffer. Otherwise the data would be incomplete.
                gzwipOutputStream.close();
                // Flag 0 is Base64.DEFAULT, which wraps the output with newline characters.
                spaceFlow = Base64.encodeToString(byteOutputStream.toByteArray(), 0);
            } catch (IOException e) {
            }
        }
        // Also null when writing fails with an IOException.
        return spaceFlow;
    }
}
