/*
 * Encodes and decodes strings as UTF-8 URL form data; null gives "", and a decode that fails, e.g.
 * on a malformed %, returns its input.
 */
package com.nd.calendar.common;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * UTF-8 URL encoding of parameter values; null and failures give "".
 */
public class UrlCoder {

	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			// Form encoding: "a b&c" becomes "a+b%26c".
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static String decode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
