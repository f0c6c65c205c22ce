/*
 * When the pager settles on a different page, has the page just left store its tip changes on a
 * new thread, then remembers the new page.
 */
package com.ralrazo.UI.tips;

import android.support.v4.view.ViewPager;

/** Saves the changes of the tips page left when another group's page is shown. */
class ManagerPageChangeListener implements ViewPager.OnPageChangeListener {
	private final UIPopTipsManagerAty activity;
	/**
	 * Starts at 0, so the first page left is taken to be page 0.
	 */
	private int shownPage;

	ManagerPageChangeListener(UIPopTipsManagerAty activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		if (shownPage != position && shownPage < activity.pageAdapters.size()) {
			((TipsPagerAdapter) activity.pageAdapters.get(shownPage)).saveConfig(false);
		}
		shownPage = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
