/*
 * Holds per-request HTTP details for a download: status, content type and length, range and
 * offset, speed, timing, validators and a text dump of the response headers.
 */
package com.belnevio.mobomarket.download.model;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 请求信息
 * 
 */
public class HttpResponseInfo {
	public String headerText = "";
	public String errorMessage = "";
	public int resultCode;

	/**
	 * Stays 200 until dumpHeaders reads a real status.
	 */
	public int statusCode = 200;
	public String contentType = "";
	public long contentLength = 0;

	public long startOffset = 0;// 起始偏移量
	public double speed = 0;
	public long startTime = 0;
	/** MD5 of the downloaded file when it does not match the expected checksum. */
	public String fileMd5;

	public String etag = "";
	public long rangeStart = 0;
	public long rangeEnd = 0;
	public String lastModified = "";

	/**
	 * Builds headerText as name:value lines separated by tab-newline, led by X-PS-StatusCode and
	 * X-PS-ServerIP entries. A null response changes nothing. An exception keeps the old
	 * headerText, though statusCode may already be updated.
	 */
	public void dumpHeaders(String serverIp, HttpResponse response) {
		if (null != response) {
			try {
				this.statusCode = response.getStatusLine().getStatusCode();
				Header[] headers = response.getAllHeaders();
				StringBuffer sb = new StringBuffer();
				sb.append("X-PS-StatusCode:").append(this.statusCode);
				sb.append("\t\n");
				sb.append("X-PS-ServerIP:").append(serverIp);
				sb.append("\t\n");
				for (Header header : headers) {
					StringBuffer hb = new StringBuffer();
					hb.append(header.getName()).append(":").append(header.getValue());
					sb.append(hb);
					sb.append("\t\n");
				}
				this.headerText = sb.toString();
			} catch (Exception e) {
			}
		}
	}

}
