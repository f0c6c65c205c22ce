package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * A warning as the weather answer's cards carry it (Gson, public fields): the title, the page it
 * opens (act) and its icon.
 */
public class WarningBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String act;
	public IconInfo icon;

	public static class IconInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String logo;
		public String bgImg;
	}
}
