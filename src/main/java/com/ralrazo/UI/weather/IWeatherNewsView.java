/*
 * Contract for one news list page. It builds its view from a Context, receives a NewsTab and city
 * name, exposes its RecyclerView adapter and item analytics, and follows the host's lifecycle from
 * loadData to release.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.UI.weather.view.listener.OnItemAnalyticsObserver;

public interface IWeatherNewsView {
	View createView(Context context);
    View getContentView();
	void setCityName(String cityName);
    NewsTab getNewsTab();
	void setNewsTab(NewsTab newsTab);

	RecyclerView.Adapter getAdapter();
    void setupItemAnalytics(View itemView, int position, int positionInList, OnItemAnalyticsObserver observer);

	void loadData();

	void onResume();

	void onPause();

	void onDestroy();

	void release();
}
