// Stand-in for the jd ads commons RSACoder (obfuscated name a as the app calls it): RSA-encrypts text with a
// Base64 X.509 public key.
package com.jd.ads.commons;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSACoder {
    /** The text encrypted with the public key (RSA, PKCS#1 padding), as Base64. */
    public static String a(String data, String publicKeyBase64) throws Exception {
        byte[] keyBytes = Base64.decode(publicKeyBase64.replaceAll("\\s", ""), Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
