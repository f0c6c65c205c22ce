package com.ralrazo.UI.viewpagerindicator;

/**
 * Pager adapters implement this to give each page an icon resource.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);
}
