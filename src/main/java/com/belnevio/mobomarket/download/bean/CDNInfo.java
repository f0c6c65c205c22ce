/*
 * Holds per-download CDN measurements; of these fields, parseResponse fills only statusCode and
 * responseHeaders, taken from an HTTP response.
 */
package com.belnevio.mobomarket.download.bean;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class CDNInfo {

	public String responseHeaders = "";

	public String responseBody = "";

	public int statusCode = 200;

	public String serverIp = "";

	public long connectTime = 0;

	public long downloadTime = 0;

	public double speed = 0;

	public long totalBytes = 0;

	public String cdnHost = "";

	public long startTime = 0;

	public long endTime = 0;

	public String cdnUrl = "";

	public int type;

	/**
	 * A null response leaves the defaults. Headers become lines ending in "\t\n", led by
	 * X-PS-StatusCode and X-PS-ServerIP entries; any exception is swallowed, so statusCode may
	 * already be updated while responseHeaders keeps its old value.
	 */
	public void parseResponse(String ip, HttpResponse response) {
		if (response != null) {
			try {
				statusCode = response.getStatusLine().getStatusCode();
				Header[] headers = response.getAllHeaders();
				StringBuffer sb = new StringBuffer();
				sb.append("X-PS-StatusCode:").append(statusCode);
				sb.append("\t\n");
				sb.append("X-PS-ServerIP:").append(ip);
				sb.append("\t\n");
				for (Header header : headers) {
					StringBuffer tmp = new StringBuffer();
					tmp.append(header.getName()).append(":").append(header.getValue());

					sb.append(tmp);
					sb.append("\t\n");
				}
				responseHeaders = sb.toString();
			} catch (Exception e) {
			}
		}
	}

}
