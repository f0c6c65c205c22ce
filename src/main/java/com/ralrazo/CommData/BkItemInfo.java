package com.ralrazo.CommData;

/**
 * One entry of the background list: a built-in background (flag true, path is its name such as
 * "one") or a picture file in the background folder (flag false, full path and file name).
 */
public class BkItemInfo {
	private boolean m_bFlag;
	private String m_strPath;
	private String m_strName;

	public boolean isM_bFlag() {
		return m_bFlag;
	}

	public void setM_bFlag(boolean flag) {
		m_bFlag = flag;
	}

	public String getM_strPath() {
		return m_strPath;
	}

	public void setM_strPath(String path) {
		m_strPath = path;
	}

	public String getM_strName() {
		return m_strName;
	}

	public void setM_strName(String name) {
		m_strName = name;
	}
}
