/*
 * Base for one request/response exchange. A subclass sets action, encryptMode, url and params, and
 * supplies the payload. encode passes the payload and those settings to the shared
 * NdRequestEncoder. handleResponse parses the server bytes with a fresh NdResponseDecoder and
 * calls onSuccess only for result code 0.
 */
package com.nd.analytics.internal.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.LogUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public abstract class NdProtocol {
	
	protected int action;
	protected int encryptMode;
	protected String url;
	protected Map<String, String> params = new HashMap<String, String>(5);
	
	private NdRequestEncoder encoder;
	private NdResponseDecoder decoder;
	
	/**
	 * Constant.sdkVersion and Constant.packageName are read once here, so later changes to them do
	 * not reach this instance.
	 */
	public NdProtocol(Context context) {
		encoder = new NdRequestEncoder(context, Constant.sdkVersion, Constant.packageName);
	}
	
	public byte[] encode() {
		String body = getBody();
		return encodeBody(body);
	}
	
	/**
	 * A null body returns null without touching the encoder; an empty body produces a header-only
	 * packet.
	 */
	protected byte[] encodeBody(String body) {
		if(body == null) {
			return null;
		} else {
			encoder.setKeyIndex(action);
			encoder.setEncryptMode(encryptMode);
			encoder.setBody(body);
			return encoder.encode();
		}
	}
	
	/**
	 * Returns true only when the bytes decode and the code is 0; null input returns false without
	 * logging.
	 */
	public boolean handleResponse(byte[] response) {
		boolean handled = false;
		if(response != null) {
			if(parseResponse(response)) {
				int code = getResultCode();
				if(code == 0) {
					Log.e("9Analytics", String.format("Action %d, Protocol action error %d", action, code));
					String s = getResponseText();
					if(!TextUtils.isEmpty(s)) {
						Log.e("9Analytics", String.format("Action %d, Receive %s", action, s));
					}
					onSuccess(s);
					handled = true;
				} else {
					Log.d("9Analytics", String.format("Action %d, Protocol action error %d", action, code));
				}
			} else {
				Log.d("9Analytics", String.format("Action %d, Protocol decode error", action));
			}
		}
		return handled;
	}
	
	protected void onSuccess(String body) {
		
	}
	
	/**
	 * A new decoder is made for each response, so getResultCode and getResponseText reflect only
	 * the latest call.
	 */
	private boolean parseResponse(byte[] response) {
		decoder = new NdResponseDecoder(response);
		return decoder.decode();
	}
	
	/**
	 * 获得协议的返回码
	 * @return 协议的请求返回码
	 */
	protected int getResultCode() {
		return decoder.getResultCode();
	}
	
	public int getAction() {
		return action;
	}
	
	private String getResponseText() {
		return decoder.getBody();
	}
	
	/**
	 * Keys are appended as-is and values URL-encoded in UTF-8, in HashMap order; for example {a="1
	 * b"} gives url?a=1+b.
	 */
	public String buildUrl() {
		StringBuilder sb = new StringBuilder(this.url);
		if(params != null && params.size() > 0) {
			int i = 0;
			sb.append("?");
			Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
			while(iterator.hasNext()) {
				Entry<String, String> kv = iterator.next();
				try {
					if(i++ >= 1) {
						sb.append("&");
					}
					sb.append(kv.getKey()).append("=").append(URLEncoder.encode(kv.getValue(), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Final, so every subclass payload is logged through LogUtil before it is encoded.
	 */
	final String getBody() {
		String body = buildPayload();
		if (!TextUtils.isEmpty(body)) {
			LogUtil.debug("Post", body);
		}
		return body;
	}
	
	protected abstract String buildPayload();
}
