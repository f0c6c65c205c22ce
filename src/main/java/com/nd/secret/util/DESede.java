/*
 * Generates a Triple DES secret key when constructed and holds it with cipher transformation and
 * charset settings.
 */
package com.nd.secret.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class DESede {
	public DESede(){
		try{
			secretKey = KeyGenerator.getInstance("DESede").generateKey();
		}catch(NoSuchAlgorithmException e){
			// If DESede is unavailable, the trace is printed and secretKey stays null.
			e.printStackTrace();
		}
	}
	private  String transformation = "DESede/CBC/PKCS7Padding";
	private  String charset = "utf-8";
	private SecretKey secretKey;
}
