package com.nd.calendar.communication.http;

import com.nd.calendar.url.UrlParams;

/**
 * A URL with its query parameters (see UrlParams), under the names the http callers use.
 */
public class UrlParse extends UrlParams {

	private String url;

	public UrlParse(String url) {
		super(url);
		this.url = url;
	}

	/** The URL as it was given. */
	public String getUrl() {
		return url;
	}

	public UrlParse addParam(String name, String value) {
		put(name, value);
		return this;
	}

	public UrlParse addIntParam(String name, int value) {
		putInt(name, value);
		return this;
	}

	/** Decoded value of a parameter, or null. */
	public String getString(String name) {
		return getValue(name);
	}

	public String getParam(String name) {
		return getValue(name);
	}

	public boolean hasKey(String name) {
		return hasParam(name);
	}

	public void removeParam(String name) {
		remove(name);
	}

	/** The parameters appended to another address: prefix?name=value&... */
	public String buildUrl(String prefix) {
		String query = buildQuery();
		return query.length() == 0 ? prefix : prefix + "?" + query;
	}
}
