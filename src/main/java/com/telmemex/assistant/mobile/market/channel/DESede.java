/*
 * On construction, generates a random triple-DES key through KeyGenerator and keeps it beside a
 * CBC/PKCS7 transformation string and a charset name.
 */
package com.telmemex.assistant.mobile.market.channel;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class DESede {

	private String transformation = "DESede/CBC/PKCS7Padding";
	private String charsetName = "utf-8";
	private SecretKey secretKey;

	public DESede() {
		try {
			KeyGenerator keygen = KeyGenerator.getInstance("DESede");
			secretKey = keygen.generateKey();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
}
