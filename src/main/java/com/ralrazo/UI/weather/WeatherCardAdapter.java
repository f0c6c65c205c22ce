package com.ralrazo.UI.weather;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.news.adapter.NewsCardAdapter2;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.manager.DalnenoNewsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The card list of the pull-refresh news view: NewsCardAdapter2's rows, with "felinkad" cards
 * taken from the page's NewsAdManager when one is set, the knowledge manager and an observer told
 * of each row that is shown.
 */
public class WeatherCardAdapter extends NewsCardAdapter2 {

	private NewsListAdapter.OnGetViewObserver getViewObserver;
	private NewsAdManager newsAdManager;
	private DalnenoNewsManager contentPaymentManager;
	// Set by the list view; nothing in the tree reads them yet.
	private boolean reported;
	private boolean reportEnabled;

	public WeatherCardAdapter(Context context, List<NewsCardInfo> cards) {
		super(context, (ArrayList<NewsCardInfo>) cards);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (getViewObserver != null) {
			getViewObserver.onGetView(position);
		}
		return view;
	}

	@Override
	protected NewsCardInfo fetchAdCard(int index, String id) {
		if (newsAdManager != null) {
			return newsAdManager.getCardInfo(index, id);
		}
		return super.fetchAdCard(index, id);
	}

	public void setOnGetViewObserver(NewsListAdapter.OnGetViewObserver observer) {
		getViewObserver = observer;
	}

	public void setNewsAdManager(NewsAdManager manager) {
		newsAdManager = manager;
	}

	public DalnenoNewsManager getContentPaymentManager() {
		return contentPaymentManager;
	}

	public void setContentPaymentManager(DalnenoNewsManager manager) {
		contentPaymentManager = manager;
	}

	public void setReported(boolean reported) {
		this.reported = reported;
	}

	public void setReportEnabled(boolean enabled) {
		reportEnabled = enabled;
	}
}
