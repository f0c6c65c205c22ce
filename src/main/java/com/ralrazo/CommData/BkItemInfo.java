package com.ralrazo.CommData;

/**
 * One entry of the background list: a built-in background (builtIn true, path is its name such as
 * "one") or a picture file in the background folder (builtIn false, full path and file name).
 */
public class BkItemInfo {
	private boolean builtIn;
	private String path;
	private String name;

	public boolean isBuiltIn() {
		return builtIn;
	}

	public void setBuiltIn(boolean builtIn) {
		this.builtIn = builtIn;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
