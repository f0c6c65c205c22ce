/*
 * Builds a vertical list of news cards from a NewsEntity. bindNews uses inline items directly.
 * Otherwise it keeps the fetch URL and, if the card is visible, uses the JSON cached in
 * StringCache under that URL, or starts a NewsFetcher with this card as callback. bindJson parses
 * the reply, caches it and adds its items, or calls onFail. Analytics events mark fetch start,
 * success, failure and parse errors.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.cache.StringCache;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.card.BaseNewsCard;
import com.ralrazo.UI.news.card.NewsCardFactory;
import com.ralrazo.UI.weather.bean.NewsEntity;
import com.ralrazo.UI.weather.view.card.common.CardListener;
import com.ralrazo.UI.weather.view.card.common.NewsFetcher;
import com.ralrazo.analytics.Analytics;
import com.google.gson.Gson;

public class NewsCard extends BaseCard implements CardListener {

	private Context context;

	/**
	 * Used as the StringCache key when bindJson stores a good response.
	 */
	private String fetchUrl;

	private boolean loading;

	private String statLabel;

	@Override
	public View getView() {
		return view;
	}

	public NewsCard(Context context) {
		this.context = context;
		initView(context);
		initState();
	}

	private void initState() {
		loading = false;
		statLabel = "";
	}

	public void initView(Context context) {
		view = new LinearLayout(context);
		((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * A non-null items list is used even when empty, and then adds nothing. While invisible, only
	 * the URL is stored and loaded stays false; when visible, loaded is set true whether the cache
	 * or the fetcher is used.
	 */
	public void bindNews(NewsEntity entity) {
		if (entity != null && entity.items != null) {
			addItems(entity);
		} else if (entity != null && entity.fetchUrl != null) {
			fetchUrl = entity.fetchUrl;
			if (visible) {
				String newsCache = StringCache.getInstance().get(entity.fetchUrl);
				if (!TextUtils.isEmpty(newsCache)) {
					NewsEntity newsEntity = new Gson().fromJson(newsCache, NewsEntity.class);
					if (newsEntity != null && newsEntity.items != null && newsEntity.items.size() > 0) {
						addItems(newsEntity);
					}
				} else {
					// Uses the root view's context rather than the field.
					NewsFetcher loader = new NewsFetcher(getContext(), this);
					loader.fetch(entity.fetchUrl);
					Analytics.submitEvent(context.getApplicationContext(), 490601, "get information begin");
				}
				loaded = true;
			} else {
				loaded = false;
			}
		}
	}

	private Context getContext() {
		return this.view.getContext();
	}

	/**
	 * The card is refreshed with 0 before it receives its info and a bottom margin of
	 * news_card_spacing; it is returned even without a view, and addItems then skips it.
	 */
	private BaseNewsCard buildCard(Context context, NewsCardInfo newsCardInfo) {
		BaseNewsCard card = NewsCardFactory.create(context, newsCardInfo.style);
		card.refresh(0);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.news_card_spacing));
		if (card.getView() != null) {
			card.getView().setLayoutParams(layoutParams);
			card.setInfo(newsCardInfo);
		}

		return card;
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onFail() {
		// INVISIBLE hides the list but keeps its space in the layout.
		view.setVisibility(View.INVISIBLE);
		Analytics.submitEvent(context.getApplicationContext(),
				490603, "get information failed");
	}

	/**
	 * Empty input is ignored. A parse exception is reported with the URL and the body, and then
	 * falls through to onFail because the entity stays null.
	 */
	@Override
	public void bindJson(String s) {
		if (!TextUtils.isEmpty(s)) {
			Gson gson = new Gson();
			NewsEntity newsEntity = null;
			try {
				newsEntity = gson.fromJson(s, NewsEntity.class);
			} catch (Exception e) {
				String reportStr = fetchUrl + "       " + s;
				Analytics.submitEvent(context.getApplicationContext(),
						490623, reportStr);
			}
			if (newsEntity != null && newsEntity.items != null && newsEntity.items.size() > 0) {
				// Only responses that parse to at least one item are cached.
				StringCache.getInstance().put(fetchUrl, s);
				addItems(newsEntity);
				Analytics.submitEvent(context.getApplicationContext(),
						490602, "get information success");
			} else {
				onFail();
			}
		}
	}

	/**
	 * Cards are appended without clearing, so each call adds to the cards already shown. statLabel
	 * keeps the last non-null stat label.
	 */
	private void addItems(NewsEntity entity) {
		for (int i = 0; i < entity.items.size(); i++) {
			BaseNewsCard card = buildCard(getContext(), entity.items.get(i));
			if (card != null && card.getView() != null) {
				((LinearLayout)view).addView(card.getView());
			}
		}
		if (entity.stat != null && entity.stat.label != null) {
			statLabel = entity.stat.label;
		}
	}

}
