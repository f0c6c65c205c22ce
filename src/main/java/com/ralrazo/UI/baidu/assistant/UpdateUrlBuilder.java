/*
 * Builds the update-query URL from a fixed host and the query parameters action, from, token and
 * type, in that order; the values are appended without URL encoding.
 */
package com.ralrazo.UI.baidu.assistant;

public class UpdateUrlBuilder {
		
	public static String buildUpdateUrl() {
		final String host = "http://m.baidu.com/api";
		final String source = "YOUR_BAIDU_FROM_ID";
		final String action = "update";
		final String token = "YOUR_BAIDU_TOKEN";
		final String type = "app";
		
		StringBuilder sb = new StringBuilder();
		sb.append(host);
		sb.append("?");
		sb.append("action=").append(action);
		sb.append("&from=").append(source);
		sb.append("&token=").append(token);
		sb.append("&type=").append(type);
		
		return sb.toString();
	}
	
}
