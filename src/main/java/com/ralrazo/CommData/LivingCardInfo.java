package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * One living-index guide card of the type-110 weather item (Gson, public fields); cards built by
 * the page itself use type 2 (air) and 3 (warning).
 */
public class LivingCardInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public int type;
	public String title;
	public String text;
	public String textDetail;
	public String icon;
	public String bgImg;
	public String act_url;
	public WarningBean warning;
}
