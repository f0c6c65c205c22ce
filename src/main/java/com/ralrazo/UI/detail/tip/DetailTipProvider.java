package com.ralrazo.UI.detail.tip;

/**
 * The pull-down tip of a city's weather page (item type 500): its line, text, link, background
 * and expiry, with the city it belongs to.
 */
public class DetailTipProvider {
	private String line;
	private String text;
	private String act;
	private String background;
	private String expireAt;
	private String cityCode;
	private String cityName;

	public void setLine(String line) {
		this.line = line;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void setExpireAt(String expireAt) {
		this.expireAt = expireAt;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
