package com.ralrazo.CommData.model;

import java.io.Serializable;

/** The fortune of one zodiac animal (生肖运势): lucky and bad signs, advice and the detail page. */
public class FortuneInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String luckyDirection;
	public String badDirection;
	public String luckyColor;
	public String badColor;
	public String luckyNumber;
	public String badNumber;
	public String guide;
	public String content;
	public String webUrl;
}
