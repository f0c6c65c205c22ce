/*
 * Holds the outcome of an HTTP call: success flag, response text, status code and request URL.
 * getBody and getContent alias the message, and getCode aliases the status code. Before any setter
 * runs it reports failure, a null message and status -1.
 */
package com.dalneno.sdk.okhttp;

import java.net.URLDecoder;

public class HttpConnectionResponse {
	private boolean success = false;

	private String message = null;
	private int statusCode = -1;
	private String url;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}


	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/** The answer's text; same as getMessage. */
	public String getBody() {
		return message;
	}

	public String getContent() {
		return message;
	}

	/** The HTTP status; same as getStatusCode. */
	public int getCode() {
		return statusCode;
	}

	public String getUrl() {
		try{
			// Decodes %-escapes and '+' in the stored URL; if decoding throws, the raw stored
			// value is returned instead.
			return URLDecoder.decode(url);
		}catch (Exception e){
			e.printStackTrace();
		}
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
