/*
 * Computes a SHA-1 digest of a string and returns it as lowercase hex; the method is
 * package-private.
 */
package com.bravavik.android.nativead.util;

import java.security.MessageDigest;

public class SHAUtil {
    /**
     * SHA1加密
     *
     * @param decript 明文
     * @return 十六进制摘要
     */
    static String sha1(String decript) {
        StringBuffer hexString = null;
        try {
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("SHA1");
            digest.update(decript.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < messageDigest.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, e.g.
                // byte 0x0a gives "10a" then "0a", so 20 bytes yield 40 characters.
                String shaHex = Integer.toString((messageDigest[i] & 0xFF)
                        + 0x100, 16).substring(1);
                hexString.append(shaHex);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexString.toString();
    }
}
