package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * The app a widget hot area opens: its name, package, class, action or intent URI.
 */
public class HotAreaAppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appName;
	private String packageName;
	private String className;
	private String action;
	private String intentUri;
	private String type;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getIntentUri() {
		return intentUri;
	}

	public void setIntentUri(String intentUri) {
		this.intentUri = intentUri;
	}

	public String getType() {
		return type;
	}

	/** How the hot area starts the app ("none", "broadcastreceiver", ...); returns this app for chaining. */
	public HotAreaAppInfo setType(String type) {
		this.type = type;
		return this;
	}

	public HotAreaAppInfo() {
	}

	/** Reads the JSON that toJsonString writes; unreadable text leaves the fields empty. */
	public HotAreaAppInfo(String json) {
		try {
			org.json.JSONObject j = new org.json.JSONObject(json);
			appName = j.optString("appName", null);
			packageName = j.optString("packageName", null);
			className = j.optString("className", null);
			action = j.optString("action", null);
			intentUri = j.optString("intentUri", null);
			type = j.optString("type", null);
		} catch (Exception e) {
			// no app configured
		}
	}

	/** The app as JSON, as stored in the hot area settings. */
	public String toJsonString() {
		try {
			org.json.JSONObject j = new org.json.JSONObject();
			j.put("appName", appName);
			j.put("packageName", packageName);
			j.put("className", className);
			j.put("action", action);
			j.put("intentUri", intentUri);
			j.put("type", type);
			return j.toString();
		} catch (Exception e) {
			return "{}";
		}
	}

}
