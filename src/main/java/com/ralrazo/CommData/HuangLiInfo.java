/*
 * Holds one almanac line as a Serializable bean whose fields are reached only through getters and
 * setters. Texts default to "", isUseful defaults to true, and the type and ids default to 0.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * One almanac line shown on a screen: its title, content and type (clash, yi, ji, festival...).
 */
public class HuangLiInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title = "";
	private String content = "";
	private String contextName = "";
	private int huangliType;
	private boolean isVirtual;
	/**
	 * Because this starts as true, a line counts as useful until setIsUseful(false) is called.
	 */
	private boolean isUseful = true;
	/**
	 * This may hold any object. If it holds one that is not Serializable, Java serialization of
	 * this class fails at run time with NotSerializableException.
	 */
	private Object extObject;
	private int contextNameId;
	private int id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public int getHuangliType() {
		return huangliType;
	}

	public void setHuangliType(int huangliType) {
		this.huangliType = huangliType;
	}

	public boolean getIsVirtual() {
		return isVirtual;
	}

	public void setIsVirtual(boolean isVirtual) {
		this.isVirtual = isVirtual;
	}

	public boolean getIsUseful() {
		return isUseful;
	}

	public void setIsUseful(boolean isUseful) {
		this.isUseful = isUseful;
	}

	public Object getExtObject() {
		return extObject;
	}

	public void setExtObject(Object extObject) {
		this.extObject = extObject;
	}

	public int getContextNameId() {
		return contextNameId;
	}

	public void setContextNameId(int contextNameId) {
		this.contextNameId = contextNameId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
