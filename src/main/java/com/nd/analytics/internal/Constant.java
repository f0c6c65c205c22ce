package com.nd.analytics.internal;

import android.content.Context;

import com.nd.analytics.CustomParamBuilder;

/**
 * Global settings for 9Analytics.
 * 
 */
public class Constant {

	/**
	 * 9Analytics SDK version number.
	 */
	public static int sdkVersion;

	/**
	 * Package name of client application.
	 */
	public static String packageName;

	/**
	 * Default user-id for utility-reports
	 */
	public static String userId = null;

	/**
	 * Timeout between onPause() and onResume()
	 */
	public static long sessionTimeout = 30 * 1000;
	
	/**
	 * Report login status
	 */
	public static boolean loggedIn = false;
	
	/**
	 * Application context for 9Analytics
	 */
	public static Context appContext;

	/**
	 * The cached channel id.
	 */
	public static String channel = "";

	/**
	 * getCachedChannel returns this key whenever the object is non-null, even an empty key;
	 * getChannel falls back to the built-in channel when the key is empty.
	 */
	public static CustomParamBuilder customParam = new CustomParamBuilder();

	/**
	 * Whether the SDK reporting exception or not.
	 */
	public static boolean exceptionHookEnabled = true;
}
