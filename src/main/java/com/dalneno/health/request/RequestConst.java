package com.dalneno.health.request;

public class	RequestConst {
	/**
	 * appendHead and appendParams prefix this to urls not starting with "http".
	 */
	public static String URL_HOST		= "http://203.0.113.10:8003/";
	public static String HmacSHA1_Key	= "YOUR_HMAC_SHA1_KEY";
}
