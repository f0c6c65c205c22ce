package com.ralrazo.request;

public class	RequestConst {
	/**
	 * appendHead and appendParams prefix this to urls not starting with "http". The system property
	 * request.url_host, when set, takes the place of the fixed address (the test runs set it).
	 */
	public static String URL_HOST		= System.getProperty("request.url_host", "http://203.0.113.10:8003/");
	public static String HmacSHA1_Key	= "YOUR_HMAC_SHA1_KEY";
}
