package com.ralrazo.scenelib.customeview;

/**
 * Told by {@link OverScrollListenerViewPager} when the user flings past either end of the pages.
 */
public interface OverScrollListener {
	void onFlingBeforeFirstPage();

	void onFlingAfterLastPage();
}
