package com.ralrazo.CommData;

import java.util.ArrayList;

/**
 * Apps recommended on the last page of the first-run guide.
 */
public class GuideAppItems {

	public ArrayList<AppItem> items = new ArrayList<AppItem>();

	/** One recommended app: its icon url, title and one-line description. */
	public static class AppItem {
		public String icon;
		public String title;
		public String desc;
	}
}
