package com.ralrazo.UI.weather.view.card.ad;

import android.content.Context;

import com.ralrazo.UI.weather.view.card.common.CardListener;
import com.ralrazo.UI.weather.view.card.common.NewsFetcher;

/**
 * Fetches the ad of a card from its fetchUrl and hands the JSON text to the card, or tells it
 * that the fetch failed. The display mode is the card's own; the answer does not depend on it.
 */
public class AdImageLoader extends NewsFetcher {

	public AdImageLoader(Context context, CardListener listener) {
		super(context, listener);
	}

	public void load(String fetchUrl, int displayMode) {
		fetch(fetchUrl);
	}

	public void refresh(String fetchUrl) {
		fetch(fetchUrl);
	}
}
