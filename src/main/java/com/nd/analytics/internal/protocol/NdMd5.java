/*
 * Computes the MD5 digest of the byte array given to the constructor and returns it as a
 * 32-character lower-case hex string.
 */
package com.nd.analytics.internal.protocol;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a byte array, as lower-case hex.
 */
public class NdMd5 {

    private final byte[] data;

    public NdMd5(byte[] data) {
        this.data = data;
    }

    public String hexDigest() throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Writes each byte as two digits, high nibble first; the 0xf masks drop sign
            // extension, so the byte 0xA3 gives "a3".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
