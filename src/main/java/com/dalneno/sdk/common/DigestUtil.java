package com.dalneno.sdk.common;

import java.security.MessageDigest;

/**
 * MD5 digests, as lower-case hex, for request signatures.
 */
public class DigestUtil {

    /** "" when the digest cannot be made. */
    public static String digest(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
