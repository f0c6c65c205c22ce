package com.ralrazo.CommData;


/**
 * A day found by a 宜/忌 search: its dates, 宜, 忌 and clash.
 */
public class YiJiSearchInfo {

	public String glDate;
	public String glDateForExp;
	public String nlDate;
	public String yi;
	public String ji;
	public String chong;
	public String clash;

	public String getStrChong() {
		return chong;
	}

}
