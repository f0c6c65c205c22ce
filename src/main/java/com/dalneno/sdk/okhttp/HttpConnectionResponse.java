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

	public String getUrl() {
		try{
			url = URLDecoder.decode(url);
		}catch (Exception e){
			e.printStackTrace();
		}
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
