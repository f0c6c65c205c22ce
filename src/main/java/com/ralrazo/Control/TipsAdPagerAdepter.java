/*
 * Builds each page as a new ListView bound to the adapter at the same index in pageAdapters, and
 * takes its title from the same index in titles. Pages are added to the container when
 * instantiated and removed when destroyed, and the ListView itself is the key object the pager
 * tracks.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/** The pages of the tips manager: one list per tip group, titled by the group's name. */
public class TipsAdPagerAdepter extends PagerAdapter {
	private final Context context;
	/**
	 * Raw list: every element must be a ListAdapter, or the cast in instantiateItem fails.
	 */
	private final List pageAdapters;
	private final List<String> titles;

	public TipsAdPagerAdepter(Context context, List pageAdapters, List<String> titles) {
		this.context = context;
		this.pageAdapters = pageAdapters;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		// The page count follows the adapters. titles needs at least as many entries, or
		// getPageTitle throws for the extra positions.
		return pageAdapters.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ListView list = new ListView(context);
		list.setAdapter((ListAdapter) pageAdapters.get(position));
		container.addView(list);
		return list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ListView itself as the key, so identity is enough to match a
		// page with its view.
		return view == object;
	}
}
