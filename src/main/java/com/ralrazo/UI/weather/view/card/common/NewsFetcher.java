package com.ralrazo.UI.weather.view.card.common;

import android.content.Context;

import com.nd.calendar.url.RequestClient;

import org.json.JSONObject;

/**
 * Fetches a news card's items from its fetchUrl and hands the JSON text to the card, or tells it
 * that the fetch failed.
 */
public class NewsFetcher {

	private final Context context;
	private final CardListener listener;

	public NewsFetcher(Context context, CardListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void fetch(String url) {
		RequestClient.getJson(context, url).request(new RequestClient.ResponseCallback() {
			@Override
			public void onResponse(boolean success, JSONObject root) {
				if (success && root != null) {
					listener.bindJson(root.toString());
				} else {
					listener.onFail();
				}
			}
		});
	}
}
