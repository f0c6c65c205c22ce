/*
 * Splits a URL into a base part, an ordered map of name=value query parameters and a list of
 * tokens that are not pairs. Callers can then read or change the parameters and join everything
 * back into a URL with buildUrl. Values are stored raw and are URL-decoded only by getValue.
 * toString and toSignedString first let NetworkUtil add common or signed parameters to this same
 * object, so each call can change params before the URL is built.
 */
package com.nd.calendar.url;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class UrlParams {
	/**
	 * LinkedHashMap keeps parameters in insertion order, so the query is rebuilt in parse order.
	 */
	protected Map<String, String> params = new LinkedHashMap<String, String>();
	/**
	 * Stays null until parseUrl is given a non-empty url.
	 */
	private List<String> extras;
	private StringBuilder baseUrl;
	 

	public UrlParams() {
	}

	public UrlParams(String url) {
		parseUrl(url);
	}

	public void parseUrl(String url) {
		// An empty url resets only the base. Existing params and extras are kept.
		if (TextUtils.isEmpty(url)) {
			baseUrl = new StringBuilder("");
			return;
		}
		
		if (extras == null) {
			extras = new ArrayList<String>();
		}
		// params is cleared but extras is not, so tokens from an earlier parse stay in the list.
		params.clear();
		int index = url.indexOf("?");
		if (index == -1) {
			baseUrl = new StringBuilder(url);
		} 
		else {
			baseUrl = new StringBuilder(url.substring(0, index));
			String paramStr = url.substring(index + 1);
			// Delimiters are not returned as tokens, so "a=1&&b=2" yields just two tokens.
			StringTokenizer st = new StringTokenizer(paramStr, "&" ,false);
			while (st.hasMoreElements()) {
				String param = st.nextToken();
				// A limit of 2 keeps later '=' in the value. For example, "a=b=c" gives name "a"
				// and value "b=c", and "a=" gives value "".
				String[] ps = param.split("=", 2);
				if (ps != null && ps.length == 2) {
					put(ps[0],ps[1] );
				} 
				else if (param.contains("=") && ps.length > 0 && !ps[0].equals("=")){
					put(ps[0], "");
				}
				else {
					// Tokens that are not name=value pairs are kept as they are
					extras.add(param);
				}
			}
		}
	}

	/**
	 * Null and empty values come back unchanged. On a decode error the trace is printed and the
	 * raw value is returned.
	 */
	protected String decodeValue(String value) {
		try {
			if (value != null && !"".equals(value)) {
				value = URLDecoder.decode(value, "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public String getValue(String name) {
		return decodeValue(params.get(name));
	}
	
	/**
	 * Parses the undecoded value. "12" gives 12, while "x" or a missing name gives defValue.
	 */
	public int getInt(String name,int defValue) {
		String value = getRawValue(name);
		if (!TextUtils.isEmpty(value)) {
			try {
				defValue = Integer.valueOf(value);
			} catch (Exception e) {
				
			}
		}
		return defValue;
	}
	
	public String getRawValue(String name) {
		return params.get(name);
	}

	public boolean hasParam(String name) {
		return params.containsKey(name);
	}

	/**
	 * A null name or value is ignored. Putting an existing name replaces its value but keeps its
	 * place in the order.
	 */
	public UrlParams put(String name, String value) {
		if ((name != null) && (value != null)) {
			params.put(name, value);
		}
		return this;
	}
	
	public UrlParams putInt(String name, int value) {
		return put(name, String.valueOf(value));
	}

	/**
	 * Only replaces names that are already present and never adds new ones.
	 */
	public UrlParams putIfPresent(String name, String value) {
		if ((name != null) && (value != null)) {
			if (params.containsKey(name)) {
				params.put(name, value);
			}
		}
		return this;
	}

	public void remove(String name) {
		params.remove(name);
	}
	
	public void removeIfPresent(String name) {
		if (!TextUtils.isEmpty(name) && params.containsKey(name)) {
			params.remove(name);
		}
	}

	@Override
	public String toString() {
		NetworkUtil.appendCommonParams(this);
		return buildUrl();
	}
	
	public String toSignedString(String accesskey) {
		NetworkUtil.appendSignedParams(this,accesskey);
		return buildUrl();
	}

	public String buildUrl() {
		// baseUrl must already be set by parseUrl or the url constructor.
		StringBuilder url = new StringBuilder(baseUrl);
		url.append("?");
		if (extras != null && extras.size() != 0) {
			url.append(extras.get(0)).append("&");
		}
		return url.append(buildQuery()).toString();
	}
	
	public String buildQuery() {
		StringBuilder sb = new StringBuilder();
		for (String name : params.keySet()) {
			sb.append(name).append("=");
			sb.append(params.get(name));
			sb.append("&");
		}
		// Drops the trailing "&". Values are written as stored, without encoding.
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1)
				: sb.toString();
	}

	public String getHost() {
		String url = baseUrl.substring(baseUrl.indexOf("//") + 2);
		int end = url.indexOf("/");
		String host = end == -1 ? url : url.substring(0,end);
		return host;
	}

}
