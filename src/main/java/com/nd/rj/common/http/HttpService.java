package com.nd.rj.common.http;

import org.json.JSONObject;

/**
 * HTTP calls that write the response body into sbOut and return the HTTP status or an error id.
 */
public interface HttpService {

	int post(String url, String data, StringBuilder sbOut);

	int get(String url, StringBuilder sbOut);

	int postJson(String url, JSONObject data, StringBuilder sbOut);

	int delete(String url, StringBuilder sbOut);

	int putJson(String url, JSONObject data, StringBuilder sbOut);
}
