/*
 * Shows one ad slot inside a horizontal LinearLayout, built either from a JSON payload or from a
 * ready AdPlaceInfo. bindJson parses the payload into an AdEntity and hides the card when it has
 * no items. Otherwise bindEntity converts the entity, and bindPlaceInfo checks the close cooldown,
 * filters the items and swaps in the view made by AdManager. An entity that carries only a fetch
 * URL is loaded through AdImageLoader at once if the card is visible, or stored until reload is
 * called. The CardListener callbacks are passed on to the outer listener.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.AD.AdBannerView;
import com.ralrazo.UI.AD.AdManager;
import com.ralrazo.UI.AD.AdView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.AdExposureTracker.BannerAd;
import com.ralrazo.UI.tools.WebTaskManager;
import com.ralrazo.UI.weather.bean.AdEntity;
import com.ralrazo.UI.weather.view.card.ad.AdImageLoader;
import com.ralrazo.UI.weather.view.card.common.CardListener;
import com.ralrazo.analytics.Reporter;
import com.google.gson.Gson;
import com.nd.calendar.config.AppVersionUtil;
import com.nd.calendar.config.ConfigHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdCard extends BaseCard implements AdView.OnAdActionListener, CardListener {
	/**
	 * Created by AdManager in bindPlaceInfo and replaced on each successful bind; it stays null
	 * until then.
	 */
	public AdView adView;

	private Context context;

	/**
	 * Passed to adView.onVisibilityChanged; the value 1 also turns on the top spacing handling in
	 * bindPlaceInfo and hideTopMargin. Defaults to 0.
	 */
	private int displayMode;

	/**
	 * Starts as an empty instance, so loadWebContent never sees a null entity before the first
	 * parse.
	 */
	private AdEntity adEntity = new AdEntity();

	private AdImageLoader adLoader;

	private CardListener listener;

	private ConfigHelper prefs;

	private AdPlaceInfo placeInfo;

	/**
	 * Kept by bindEntity so that reload and onAdAction can request the same URL later; the
	 * placeInfo.fetchUrl path does not set it.
	 */
	private String fetchUrl;

	/**
	 * Sent as the reportAction of the web exposure task built in loadWebContent.
	 */
	private String pageTag;

	public AdCard(Context context) {
		this.context = context;
		view = new LinearLayout(context);
		((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
		((LinearLayout) view).setGravity(Gravity.CENTER_VERTICAL);
		// The loader gets this card as its callback object.
		adLoader = new AdImageLoader(context, this);
		if (this.prefs == null) {
			this.prefs = ConfigHelper.getInstance(this.context);
		}
	}

	public void setListener(CardListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts the fetch that bindEntity put off while the card was invisible; it does nothing when
	 * no URL was stored.
	 */
	public void reload() {
		if (!TextUtils.isEmpty(fetchUrl)) {
			loaded = true;
			adLoader.load(fetchUrl, displayMode);
		}
	}

	public void bindEntity(AdEntity entity) {
		if (entity != null) {
			if (entity.items == null || entity.items.size() == 0) {
				// An entity with no items but a URL is fetched now if visible; otherwise loaded
				// stays false, so the caller can see that reload is still needed.
				if (entity.fetchUrl != null && !TextUtils.isEmpty(entity.fetchUrl)) {
					if (visible) {
						fetchUrl = entity.fetchUrl;
						loaded = true;
						adLoader.load(entity.fetchUrl, displayMode);
					} else {
						fetchUrl = entity.fetchUrl;
						loaded = false;
					}
				}
			} else {
				// Reapplies displayMode so that the newly created adView gets the current mode.
				AdPlaceInfo info = convertEntity(entity);
				bindPlaceInfo(info);
				setDisplayMode(displayMode);
				loaded = true;
			}
		}
	}

	/**
	 * With no items, only placeInfo.fetchUrl is loaded and the fetchUrl field is left as it was;
	 * with items, the cooldown check decides whether a view is built at all.
	 */
	public void bindPlaceInfo(AdPlaceInfo info) {
		if (info != null) {
			placeInfo = info;
			if (placeInfo.adItemList == null || placeInfo.adItemList.size() == 0) {
				if (placeInfo.fetchUrl != null && !TextUtils.isEmpty(placeInfo.fetchUrl)) {
					adLoader.load(placeInfo.fetchUrl, displayMode);
				}
			} else {
				// Reads the stored close time of the place into placeInfo before the cooldown check.
				WidgetDataManager.getInstance(context).getAppDataStore().loadAdCloseStatus(placeInfo);
				boolean isInCloseCooldown = AdManager.isInCloseCooldown(placeInfo);
				if (!isInCloseCooldown) {
					// Filtering can empty the list; the return then leaves any earlier ad view in
					// place.
					filterItems(info);
					if (info.adItemList == null || info.adItemList.size() == 0) {
						return;
					}
					adView = AdManager.createAdView(context, info, this);
					if (adView != null) {
						adView.onVisibilityChanged(displayMode);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						if (displayMode == 1 && adView instanceof AdBannerView) {
							if (adView instanceof AdBannerView) {
								((AdBannerView) adView).getView().findViewById(R.id.main_ad_layout_container).setPadding(0, (int) context.getResources().getDimension(R.dimen.weather_card_space), 0, 0);
							} else {
								if (view.getLayoutParams() != null
										&& view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
									LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
									layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.weather_card_space);
									view.setLayoutParams(params);
								}
							}
						}
						((LinearLayout) view).removeAllViews();
						((LinearLayout) view).addView(adView.getView(), layoutParams);
					}
				} else {
					// While in close cooldown no view is built, and in mode 1 the top margin is
					// zeroed so no empty gap remains.
					if (displayMode == 1) {
						hideTopMargin();
					}
				}
			}
		}
	}

	/**
	 * Changes nothing unless the mode is 1 and the parent gave LinearLayout params.
	 */
	private void hideTopMargin() {
		if (displayMode == 1 && view.getLayoutParams() != null && view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.topMargin = 0;
			view.setLayoutParams(params);
		}
	}

	@Override
	public View getView() {
		return view;
	}

	/**
	 * Copies field by field; adItemList is the entity's own list object, so filterItems replaces
	 * the field rather than editing the entity. A null close leaves expireln at its default.
	 */
	private AdPlaceInfo convertEntity(AdEntity entity) {
		if (entity != null) {
			AdPlaceInfo info = new AdPlaceInfo();
			info.id = entity.id;
			info.placeId = entity.placeId;
			info.style = entity.style;
			if (entity.close != null) {
				info.expireln = entity.close.expireIn;
			}
			info.adItemList = entity.items;
			info.beginTimeStr = entity.beginTime;
			info.endTimeStr = entity.endTime;
			info.type = entity.type;
			info.src = entity.src;
			info.cardTitle = entity.cardtitle;
			info.maxCount = entity.maxCount; //广告一次展示条目上限
			info.row = entity.row;
			info.shouldRefresh = entity.shouldRefresh;
			return info;
		}
		return null;
	}

	public AdView getAdView() {
		return adView;
	}

	public void setDisplayMode(int mode) {
		displayMode = mode;
		if (adView != null) {
			adView.onVisibilityChanged(mode);
		}
	}

	@Override
	public void onShow() {
		if (listener != null) {
			listener.onShow();
		}
	}

	@Override
	public void onHide() {
		if (listener != null) {
			listener.onHide();
		}
	}

	@Override
	public void onFail() {
		if (listener != null) {
			listener.onFail();
		}
	}

	/**
	 * Reports the action, then asks the loader to refresh the stored fetchUrl only when the place
	 * wants refreshes and its style is not 5.
	 */
	@Override
	public void onAdAction() {
		Reporter.getInstance().reportAction("A102");
		if (placeInfo.shouldRefresh && placeInfo.style != 5) {
			if (fetchUrl != null && !TextUtils.isEmpty(fetchUrl)) {
				adLoader.refresh(fetchUrl);
			}
		}

	}

	/**
	 * Runs only when the filter_ad preference is true: blocked bundles are dropped, then the list
	 * is capped at maxCount. Example: 5 items with one blocked and maxCount 3 leave 4, and the
	 * first 3 are kept; a maxCount of 0 means no cap.
	 */
	public void filterItems(AdPlaceInfo info) {
		boolean filterAd = prefs.getBoolean("filter_ad", false);
		if (filterAd && info != null) {
			ArrayList<AdItem> list = new ArrayList<AdItem>();
			ArrayList<AdItem> items = info.adItemList;
			list = filterBlockedItems(items);
			if (info.maxCount > 0 && list != null && list.size() > 0 &&list.size()>info.maxCount) {
				ArrayList<AdItem> newList = new ArrayList<AdItem>();
				for (int i = 0; i < info.maxCount; i++) {
					newList.add(list.get(i));
				}
				info.adItemList = newList;
			}else{
				info.adItemList=list;
			}
		}
	}

	/**
	 * Items with no bundleId, or with a bundleId not in the filter list, are kept in order. A null
	 * filter list or an empty or null item list gives an empty result.
	 */
	private ArrayList<AdItem> filterBlockedItems(ArrayList<AdItem> items) {
		final List<String> filters = AppVersionUtil.getFilterPackages(context);
		final ArrayList<AdItem> result = new ArrayList<AdItem>();
		if (filters != null && items != null && items.size() > 0) {
			AdItem item = null;
			for (int i = 0; i < items.size(); i++) {
				item = items.get(i);
				if (TextUtils.isEmpty(item.bundleId)) {
					result.add(item);
				} else if (!filters.contains(item.bundleId)) {
					result.add(item);
				}
			}
		}
		return result;
	}

	/**
	 * Any parse or bind exception is caught and ignored, and a null string does nothing. No items
	 * hides the card and zeros its margin; otherwise the card is shown, bound, given its web task,
	 * and the raw JSON is passed on to the listener.
	 */
	@Override
	public void bindJson(String s) {
		try {
			if (s != null) {
				adEntity = new Gson().fromJson(s, AdEntity.class);
				if (adEntity.items == null || adEntity.items.size() == 0) {
					view.setVisibility(View.GONE);
					hideTopMargin();
				} else {
					view.setVisibility(View.VISIBLE);
					bindEntity(adEntity);
					loadWebContent();
					if (listener != null) {
						listener.bindJson(s);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private void loadWebContent() {
		// Only the first item counts, and it needs both an onShow value and non-empty webView
		// html.
		if (adEntity != null && adEntity.items != null && adEntity.items.size() != 0
				&& !TextUtils.isEmpty(adEntity.items.get(0).onShow) && adEntity.items.get(0).webView != null && !TextUtils.isEmpty(adEntity.items.get(0).webView.html)) {
			BannerAd bannerAd = new BannerAd();
			// A weak reference, so the submitted task does not keep the card view alive.
			bannerAd.viewRef = new WeakReference<View>(view);
			bannerAd.adId = adEntity.items.get(0).webView.html;
			bannerAd.adPosition = adEntity.items.get(0).onShow;
			bannerAd.reportAction = pageTag;
			WebTaskManager.getInstance().submit(bannerAd);
		}
	}

	public void setPageTag(String pageTag) {
		this.pageTag = pageTag;
	}

}
