/*
 * Blocking HTTP calls that return a status or error code and write the response body into the
 * sTotal buffer.
 */
package com.nd.rj.common.util.http;

import org.json.JSONObject;

public interface IHttpRequest {
	int get(String url, StringBuilder sTotal);

	int post(String url, String data, StringBuilder sTotal);

	int post(String url, JSONObject jObj, StringBuilder sTotal);

	int put(String url, JSONObject jObj, StringBuilder sTotal);

	int delete(String url, StringBuilder sTotal);
}
