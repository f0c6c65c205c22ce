/*
 * Holds the explanation of one almanac term as a Serializable bean, with a getter and a setter for
 * each field. Callers fill it; nothing here reads the database itself. The text fields start as
 * "", so a text that is never set reads as empty rather than null. The int fields start at 0.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * Explanation of one almanac term (a 宜/忌 item, god, star...) from CustomResult.db.
 */
public class HuangLiExplainInfo implements Serializable {

	/**
	 * This is a fixed serialization id. Changing it makes Java deserialization reject instances
	 * written with the old value.
	 */
	private static final long serialVersionUID = 1L;

	private String noun = "";
	private String describe = "";
	private String detailDescribe = "";
	private String contextName = "";
	private String origName = "";
	private String modernName = "";
	private String url = "";
	private String content = "";
	private int contextId;
	private int autoCode;
	private int urlType;

	public String getNoun() {
		return noun;
	}

	/**
	 * Accepts null. The "" default covers only a field that is never set.
	 */
	public void setNoun(String noun) {
		this.noun = noun;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getDetailDescribe() {
		return detailDescribe;
	}

	public void setDetailDescribe(String detailDescribe) {
		this.detailDescribe = detailDescribe;
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public String getOrigName() {
		return origName;
	}

	public void setOrigName(String origName) {
		this.origName = origName;
	}

	public String getModernName() {
		return modernName;
	}

	public void setModernName(String modernName) {
		this.modernName = modernName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContextId() {
		return contextId;
	}

	public void setContextId(int contextId) {
		this.contextId = contextId;
	}

	public int getAutoCode() {
		return autoCode;
	}

	public void setAutoCode(int autoCode) {
		this.autoCode = autoCode;
	}

	public int getUrlType() {
		return urlType;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

}
