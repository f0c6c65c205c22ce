/*
 * Wraps triple-DES in CBC mode with PKCS7 padding. The key is set once at construction: it is
 * either freshly generated, or built from caller bytes that padKey zero-fills to 24 bytes. If key
 * setup fails, the error is only printed and the key stays null. encrypt and decrypt each create a
 * new Cipher with an 8-byte IV taken from the caller's array.
 */
package com.nd.analytics.internal.protocol;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESede {
	
	private SecretKeyFactory keyFactory;
	private KeySpec keySpec;
	private SecretKey key;
	
	private String transformation = "DESede/CBC/PKCS7Padding";
	private String charset = "utf-8";

	/**
	 * The random key is never exposed, so only this same instance can decrypt what it encrypts.
	 */
	public DESede() {
		KeyGenerator keyGenerator;
		try {
			keyGenerator = KeyGenerator.getInstance("DESede");
			key = keyGenerator.generateKey();  
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	public DESede(byte[] secret) {
		this.initKey(secret);
	}
	
	private void initKey(byte[] secret) {
		try {
			keyFactory = SecretKeyFactory.getInstance("DESede");
			keySpec = new DESedeKeySpec(padKey(secret));
			key = keyFactory.generateSecret(keySpec);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A shorter secret is copied into 24 bytes with a zero tail, so 10 bytes get 14 zeros. A
	 * longer secret is returned unchanged, and DESedeKeySpec uses its first 24 bytes.
	 */
	private byte[] padKey(byte[] secret) {
		final int TRIPLE_DES_KEY_LENGTH = 24;
		int secretLength = secret.length;
		if (secret.length < TRIPLE_DES_KEY_LENGTH) {
			byte[] temp = new byte[TRIPLE_DES_KEY_LENGTH];
			byte[] subKey1 = new byte[TRIPLE_DES_KEY_LENGTH - secretLength];
			for (int i = 0; i < TRIPLE_DES_KEY_LENGTH - secretLength; i++) {
				subKey1[i] = 0;
			}
			System.arraycopy(secret, 0, temp, 0, secretLength);
			System.arraycopy(subKey1, 0, temp, secretLength,
					TRIPLE_DES_KEY_LENGTH - secretLength);
			secret = temp;
		}
		return secret;
	}
	
	/**
	 * Takes only the first 8 bytes, the DES block size; a shorter array makes arraycopy throw
	 * IndexOutOfBoundsException.
	 */
	private static IvParameterSpec makeIv(byte[] subIv) {
		final int IV_LENGTH = 8;
		byte[] temp = new byte[IV_LENGTH];
		System.arraycopy(subIv, 0, temp, 0, IV_LENGTH);
		return new IvParameterSpec(temp);
	}
	
	/**
	 * Returns the full padded ciphertext, so its length is always a multiple of 8.
	 */
	public byte[] encrypt(byte[] subIv, byte[] src) throws InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		IvParameterSpec iv = makeIv(subIv);
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		return cipher.doFinal(src);
	}
	
	/**
	 * Decrypts length bytes starting at offset and strips the padding; a wrong key or IV typically
	 * surfaces as BadPaddingException.
	 */
	public byte[] decrypt(byte[] subIv, byte[] src, int offset, int length) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		IvParameterSpec iv = makeIv(subIv);
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		return cipher.doFinal(src, offset, length);
	}
	
}
