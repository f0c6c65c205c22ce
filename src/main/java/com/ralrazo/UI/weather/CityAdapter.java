/*
 * Keeps a copy of the city list and one reusable WeatherPageView per position. Pages are made on
 * demand by instantiateItem and rebound to their city whenever the list is set again. Results
 * reach a page by city code, lookups go by city id, and cached weather is pushed to a page each
 * time instantiateItem or refreshPages binds it. While resetting or locationUpdating is true,
 * getItemPosition answers POSITION_NONE, so every notifyDataSetChanged makes the pager destroy and
 * re-instantiate all pages.
 */
package com.ralrazo.UI.weather;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.weather.view.WeatherPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the weather tab, one WeatherPageView per city. Pages are kept by position and reused
 * when the city list is set again; resetting makes the pager rebuild every page.
 */
public class CityAdapter extends PagerAdapter {
	/**
	 * When true, getItemPosition makes the pager drop every page on the next notifyDataSetChanged,
	 * not just moved ones.
	 */
	public boolean resetting = false;
	public boolean locationUpdating = false;

	private final UIWeatherHomeAty activity;
	/**
	 * Parallel to pages by index. pages can be shorter, since pages are created lazily, but
	 * setCityList never leaves it longer.
	 */
	private final List<CityWeatherInfo> cities = new ArrayList<CityWeatherInfo>();
	private final List<WeatherPageView> pages = new ArrayList<WeatherPageView>();
	/**
	 * One cache and two managers shared by every page this adapter creates.
	 */
	private final NewsCardCache newsCardCache = new NewsCardCache();
	private final SohuInformationManager sohuManager = new SohuInformationManager();
	private final VideoInformationManager videoManager = new VideoInformationManager();

	public CityAdapter(UIWeatherHomeAty activity, List<CityWeatherInfo> list) {
		this.activity = activity;
		setCityList(list);
	}

	/**
	 * Null clears the list. Surplus pages are cut from the end, and the rest are rebound by index:
	 * with 3 pages and a 2-city list, the third page is dropped and pages 0 and 1 get the new
	 * cities 0 and 1.
	 */
	public void setCityList(List<CityWeatherInfo> list) {
		cities.clear();
		if (list != null) {
			cities.addAll(list);
		}
		while (pages.size() > cities.size()) {
			pages.remove(pages.size() - 1);
		}
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).bindCity(cities.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Rebinds every page to its city and shows its cached weather.
	 */
	public void refreshPages() {
		// Bounded by both lists, because pages not yet instantiated have no entry.
		for (int i = 0; i < pages.size() && i < cities.size(); i++) {
			WeatherPageView page = pages.get(i);
			page.bindCity(cities.get(i));
			WeatherManager.getInstance(activity).deliverCachedWeather(cities.get(i), page);
		}
	}

	public WeatherPageView getPageAt(int position) {
		// Also null for a position the pager has not instantiated yet.
		if (position < 0 || position >= pages.size()) {
			return null;
		}
		return pages.get(position);
	}

	public WeatherPageView getPageByCityId(int cityId) {
		for (WeatherPageView page : pages) {
			// cityId is an Integer, so the null check avoids an unboxing exception. The first
			// match wins.
			if (page.cityId != null && page.cityId.intValue() == cityId) {
				return page;
			}
		}
		return null;
	}

	/**
	 * Hands a finished weather fetch to the page of that city; fromGps is the fetched city's kind.
	 */
	public void onWeatherLoaded(String cityCode, int result, int mode, int fromGps, WeatherData data) {
		// Every page with that city code gets the result, and a null cityCode matches none.
		for (WeatherPageView page : pages) {
			if (cityCode != null && cityCode.equals(page.cityCode)) {
				page.onWeatherLoaded(result, mode, data);
			}
		}
	}

	private WeatherPageView obtainPage(int position) {
		// Fills any gap: with 1 page and position 3, three new pages are added and index 3 is
		// returned.
		while (pages.size() <= position) {
			pages.add(new WeatherPageView(activity, newsCardCache, sohuManager, videoManager));
		}
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		WeatherPageView page = obtainPage(position);
		page.bindCity(cities.get(position));
		View view = page.getView();
		// A reused page's view may still sit in an old container, and addView throws if the child
		// already has a parent.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		WeatherManager.getInstance(activity).deliverCachedWeather(cities.get(position), page);
		// The page itself is the pager's key object, matched back to its view by isViewFromObject.
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is detached. The page stays in pages for reuse.
		container.removeView(((WeatherPageView) object).getView());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((WeatherPageView) object).getView() == view;
	}

	@Override
	public int getItemPosition(Object object) {
		// An unchanged index keeps the page, and a page no longer in the list is rebuilt.
		int index = pages.indexOf(object);
		return resetting || locationUpdating || index < 0 ? POSITION_NONE : index;
	}
}
