package com.vellano.account.login.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES (CBC, PKCS5 padding, Base64 text) for the device fields of account requests and the
 * cancel-account message. key and iv are this build's fixed values; the account server stand-in
 * decrypts with the same pair.
 */
public class Des2 {
    public static final byte[] key = "account-device-3des-key!".getBytes();
    public static final byte[] iv = "acct-iv8".getBytes();

    public static String encrypt(byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String encrypt(String text) {
        return encrypt(key, iv, text.getBytes());
    }
}
