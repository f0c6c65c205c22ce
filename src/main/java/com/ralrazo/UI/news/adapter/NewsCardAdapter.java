/*
 * Turns a JSON news feed response into card objects for a list, shows them at once, and then fills
 * placeholder cards in place from separate sources. handleResponse parses the response and hands
 * the cards to the CardHandler. The handler first appends the cards to the shown list, clearing it
 * on refresh, and reports the page key to the listener. It then fills video, sohu, knowledge and
 * "felinkad" ad cards and asks their sources for more, re-posting itself every 500 ms while
 * anything is still pending. The shown list and the handler's pending list hold the same objects,
 * so each fill reaches the display after notifyDataSetChanged.
 */
package com.ralrazo.UI.news.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.bean.SohuNewsList;
import com.ralrazo.UI.news.manager.DalnenoNewsManager;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.vedio.RecommendVideoListActivity;
import com.ralrazo.UI.vedio.VideoStartListener;
import com.ralrazo.UI.weather.NewsCardCache;
import com.ralrazo.UI.weather.NewsListAdapter;
import com.ralrazo.UI.weather.bean.NewsEntity;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.dalneno.common.test.TestControl;
import com.dalneno.content.model.ResourceItem;
import com.google.gson.Gson;
import com.sohu.android.plugin.internal.SHPluginMananger;
import com.sohu.news.mp.newssdk.SohuNewsAssistant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cards are shown as soon as a response arrives; video, sohu, knowledge and "felinkad" ad content
 * is then filled into those same card objects in place by polling.
 */
public abstract class NewsCardAdapter extends BaseAdapter implements VideoStartListener {


	public interface OnCardResultListener {
		/**
		 * Called once each handled response after its cards are added; pageKey is the nextPage
		 * value kept by the adapter and empty is true when the response gave no cards.
		 */
		void onResult(String pageKey, boolean empty);
	}

	/**
	 * The list the adapter shows; it is appended to, or replaced on refresh, only by the handler's
	 * message 1.
	 */
	protected List<NewsCardInfo> cards = new ArrayList<>();

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the adapter; as an inner class it keeps a reference to the adapter.
	 */
	@SuppressLint("HandlerLeak")
	private CardHandler handler = new CardHandler();
	private NewsCardCache adProvider;
	private SohuInformationManager sohuManager;
	private VideoInformationManager videoManager;

	/**
	 * Set only from a non-special feed; a type-700 feed leaves the previous value in place.
	 */
	private String nextPage;
	/**
	 * Read by message 1 to decide whether the shown list is cleared before the new cards are
	 * appended.
	 */
	private boolean refreshing;

	protected OnCardResultListener listener;

	/**
	 * Asks the ad cache for each ad card that has no ad yet; the answers are picked up later by
	 * fillDalnenoAds through getCard.
	 */
	protected void requestAds(Collection<NewsCardInfo> newCards) {
		for (NewsCardInfo info : newCards) {
			if (info.isAdCard() && info.ad == null && adProvider != null) {
				adProvider.requestCard(info.adIndex, info.fetchUrl);
			}
		}
	}
	
	/**
	 * Returns false, and leaves the shown list untouched, when the response is null, has no
	 * "items" array or parses to no item list; otherwise the cards are queued on the handler and
	 * true is returned.
	 */
	public boolean handleResponse(JSONObject response, boolean refreshing) {
		if (response == null) return false;

		this.refreshing = refreshing;

		// A type-700 feed nests its cards: each top-level item carries its own "items" array, and
		// these are flattened into one list.
		if (isSpecialFeed(response)) {
			List<NewsCardInfo> newCards = parseItems(response);
			if (newCards == null) return false;

			handler.setCards(newCards);
		} else {
			if (response.optJSONArray("items") == null) return false;
			String jsonStr = response.toString();
			// Gson maps the whole response, so nextPage and items come from the same top-level
			// object.
			NewsEntity ne = new Gson().fromJson(jsonStr, NewsEntity.class);
			nextPage = ne.nextPage;
			if (ne.items == null) return false;
			handler.setCards(ne.items);
		}
		return true;
	}

	// Replaces a "logo" object of the form {"icon":...} by its bare icon value
	private String fixLogoJson(String jsonStr) {
		// Only the first "logo\":" occurrence is handled, and its value ends at the next comma.
		// For example "logo\":{\"icon\":\"a.png\"}," becomes "logo\":\"a.png\",".
		int startIndex = jsonStr.indexOf("logo\":");
		if (startIndex == -1) return jsonStr;
		int endIndex = jsonStr.indexOf(',', startIndex);
		if (endIndex == -1) return jsonStr;
		String str = jsonStr.substring(startIndex, endIndex);
		// A logo that is already a plain value has no brace and is returned unchanged.
		if (!str.contains("{")) return jsonStr;

		str = str.replace("{\"icon\":", "");
		str = str.replace("}", "");

		return jsonStr.substring(0, startIndex) + str + jsonStr.substring(endIndex);
	}
	
	/**
	 * Only the first element of "items" is checked, so a feed counts as special when that
	 * element's "type" is 700.
	 */
	private boolean isSpecialFeed(JSONObject json) {
		JSONArray jsonArray = json.optJSONArray("items");
		if(jsonArray != null && jsonArray.length()>0){
			try {
				JSONObject obj = jsonArray.getJSONObject(0);
				int type = obj.optInt("type");
				if(type == 700){
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	
	/**
	 * Returns an empty list, never null, when nothing parses; an element that throws while parsing
	 * is logged and skipped, so the others are still kept.
	 */
	private List<NewsCardInfo> parseItems(JSONObject json) {
		List<NewsCardInfo> dataList = new ArrayList<>();
		JSONArray jsonArray = json.optJSONArray("items");
		if(jsonArray != null && jsonArray.length()>0){
			int length = jsonArray.length();
			for (int i=0; i<length; i++) {
				try {
					JSONObject obj = jsonArray.getJSONObject(i);
					if(obj.optJSONArray("items")!=null && obj.optJSONArray("items").length()>0){
						String jsonStr = obj.toString();
						// The logo rewrite runs before Gson maps the element, since Gson would
						// otherwise meet an object where the card holds a single icon value.
						jsonStr = fixLogoJson(jsonStr);
						NewsEntity ne = new Gson().fromJson(jsonStr, NewsEntity.class);
						dataList.addAll(ne.items);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return dataList;
	}

	/**
	 * Copies every field of a cached ad card into the card already in the list rather than
	 * replacing it, so the shown list and pendingCards keep the same object. Returns true when at
	 * least one card was filled.
	 */
	protected boolean fillDalnenoAds(List<NewsCardInfo> newCards) {
		int count = newCards.size();
		NewsCardInfo item;
		boolean hasAd = false;
		for (int i = 0; i < count; i++) {
			final NewsCardInfo ni = newCards.get(i);
			// Only cards whose fetchSrc is "felinkad", in any case, and that have a fetchUrl are
			// filled here.
			if (TextUtils.isEmpty(ni.fetchSrc)) continue;
			else if(ni.fetchSrc.toLowerCase().equals("felinkad")){
				if(TextUtils.isEmpty(ni.fetchUrl)) continue;
				if(fetchAdCard(ni.adIndex, ni.fetchUrl)!=null){
					try {
						item = fetchAdCard(ni.adIndex, ni.fetchUrl);
						ni.style = item.style;
						ni.statistics = item.statistics;
						ni.imageExtra = item.imageExtra;
						ni.title = item.title;
						ni.logo = item.logo;
						ni.act = item.act;
						ni.body = item.body;
						ni.text = item.text;
						ni.more = item.more;
						ni.bottom = item.bottom;
						ni.stat = item.stat;
						ni.ad = item.ad;
						ni.types = item.types;
						ni.onClick = item.onClick;
						ni.onShow = item.onShow;
						ni.onDownloaded = item.onDownloaded;
						ni.onInstalled = item.onInstalled;
						ni.webView = item.webView;
						ni.isShow = item.isShow;
						ni.isClick = item.isClick;

						ni.link = item.link;
						ni.sohuNewsId = item.sohuNewsId;
						ni.ext = item.ext;
						ni.fetchSrc = item.fetchSrc;
						ni.fetchUrl = item.fetchUrl;
						ni.tagId = item.tagId;
						ni.navColor = item.navColor;

						ni.adIndex = item.adIndex;
						ni.image = item.image;
						ni.imageCount = item.imageCount;
						// The cached card is removed once copied, so the same ad is not filled
						// into a second card.
						adProvider.removeCard(ni.adIndex, ni.fetchUrl);
					}catch (Exception e){
						Log.e("xxx",e.toString());
						item = null;
					}
					if(item!=null)hasAd = true;
				}
			}
		}
		return hasAd;
	}

	/**
	 * Returns whatever the ad cache holds for the index and id, or null when nothing has arrived
	 * yet.
	 */
	protected NewsCardInfo fetchAdCard(int index, String id) {
		NewsCardInfo item = adProvider.getCard(index, id);
		if(item==null){
			return null;
		}
		return item;
	}

	/**
	 * A null card counts as needing a fetch. For "felinkad" it waits for an ad, for "souhuapi" for
	 * a link, and a video card waits for its videoItem; any other card needs nothing.
	 */
	protected boolean needsFetch(NewsCardInfo item) {
		if (item == null) return true;
		if (!TextUtils.isEmpty(item.fetchSrc)) {
			if (item.fetchSrc.toLowerCase().equals("felinkad")) {
				return item.ad == null;
			} else if (item.fetchSrc.toLowerCase().equals("souhuapi")) {
				return TextUtils.isEmpty(item.link);
			}
		}
		if (item.isVideoCard()) {
			return item.videoItem == null;
		}
		return false;
	}

	/**
	 * True as soon as one ad card still lacks its ad; pollAds uses this to decide whether to
	 * re-request ads.
	 */
	public boolean hasPendingAd(List<NewsCardInfo> newCards) {
		for (NewsCardInfo item : newCards) {
			if (item.isAdCard() && item.ad == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts unfilled video cards in both the shown list and the given list, so cards already
	 * shown count as well as the new ones.
	 */
	private int countPendingVideos(List<NewsCardInfo> newCards) {
		int count = 0;

		for (NewsCardInfo item : cards) {
			if (item.isVideoCard() && item.videoItem == null) {
				count++;
			}
		}
		for (NewsCardInfo item : newCards) {
			if (item.isVideoCard() && item.videoItem == null) {
				count++;
			}
		}

		return count;
	}

	/**
	 * True when more cards are waiting than the sohu manager holds; for example 5 waiting against
	 * 2 held gives true.
	 */
	public boolean exceedsSohuQuota(int count) {
		return count > sohuManager.getNewsCount();
	}

	/**
	 * Counts sohu cards without a link across the shown list and the given list.
	 */
	private int countPendingSohu(List<NewsCardInfo> newCards) {
		int count = 0;

		for (NewsCardInfo item : cards) {
			if (item.isSohuCard() && TextUtils.isEmpty(item.link)) {
				count++;
			}
		}
		for (NewsCardInfo item : newCards) {
			if (item.isSohuCard() && TextUtils.isEmpty(item.link)) {
				count++;
			}
		}

		return count;
	}

	/**
	 * True when more video cards are waiting than the video manager has cached.
	 */
	public boolean exceedsVideoQuota(int count) {
		return count > videoManager.getCachedCount();
	}

	/**
	 * Takes cached videos in list order and stops at the first empty poll, so later cards wait for
	 * the next round; the return value is how many cards were filled.
	 */
	public int fillVideoItems(List<NewsCardInfo> newCards) {
		int count = 0;
		for (NewsCardInfo item : newCards) {
			if (!item.isVideoCard() || videoManager == null) continue;
			if (item.videoItem != null) continue;

			GetVideoListRequestResult.Response.Data.List_Style_7 video = videoManager.pollItem();
			if (video == null) break;

			count++;
			item.videoItem = video;
		}
		return count;
	}


	/** Knowledge cards take the content feed's items from the manager, in order, like video cards. */
	public int fillKnowledgeItems(List<NewsCardInfo> newCards) {
		// The return value is how many cards were filled and feeds the handler's redraw decision.
		int count = 0;
		for (NewsCardInfo item : newCards) {
			if (!item.isKnowledgeCard() || getContentPaymentManager() == null) continue;
			if (item.knowledgeItem != null) continue;

			ResourceItem resource = getContentPaymentManager().pollItem();
			if (resource == null) break;

			count++;
			item.knowledgeItem = resource;
		}
		return count;
	}

	/**
	 * Unlike the video and sohu counts, this counts only the given list.
	 */
	private int countPendingKnowledge(List<NewsCardInfo> newCards) {
		int count = 0;
		for (NewsCardInfo item : newCards) {
			if (item.isKnowledgeCard() && item.knowledgeItem == null) {
				count++;
			}
		}
		return count;
	}

	/** The manager of the knowledge cards' content feed; none unless the list's adapter holds one. */
	public DalnenoNewsManager getContentPaymentManager() {
		// Returning null here switches knowledge filling and loading off in fillKnowledgeItems and
		// pollAds.
		return null;
	}

	/**
	 * Each sohu card without a link takes one news entry and is turned into a style-4 card; a card
	 * that already has a link is skipped, so it is filled only once.
	 */
	public int fillSohuItems(List<NewsCardInfo> newCards) {
		int count = 0;
		for (NewsCardInfo item : newCards) {
			if (TextUtils.isEmpty(item.fetchSrc)) continue;
			if (!item.fetchSrc.toLowerCase().equals("souhuapi")) continue;
			if (!TextUtils.isEmpty(item.link)) continue;
			if (sohuManager == null) continue;

			SohuNewsList.SohuNewsBean info = sohuManager.popNews();
			// Stops at the first empty pop, so the remaining cards wait for the next poll.
			if (info == null) break;

			count++;
			item.style = 4;
			item.link = info.link;
			item.sohuNewsId = info.newsId;

			// The first picture becomes the logo; with no pictures the card keeps whatever logo it
			// had.
			if (info.pics != null && info.pics.size() > 0) {
				item.logo = info.pics.get(0);
			}
			item.text = info.title;
			item.bottom = new NewsCardInfo.BottomInfo();
			item.bottom.left = info.media;
			item.stat = new NewsCardInfo.StatInfo();
			item.stat.label = info.title;
		}
		return count;
	}

	/**
	 * Inflated without a parent, so the returned view carries no layout params from a container.
	 */
	protected View createEmptyView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.null_item, null);
	}

	public void setAdProvider(NewsCardCache provider) {
		this.adProvider = provider;
	}

	public void setSohuManager(SohuInformationManager manager) {
		this.sohuManager = manager;
	}

	public SohuInformationManager getSohuManager() {
		return sohuManager;
	}

	public VideoInformationManager getVideoManager() {
		return videoManager;
	}

	public void setVideoManager(VideoInformationManager manager) {
		this.videoManager = manager;
	}

	public void setListener(OnCardResultListener l) {
		this.listener = l;
	}

	/**
	 * The plugin path opens the article by its link; otherwise a web page is built from
	 * sohuNewsId, so a card needs the field its path uses.
	 */
	public void openNewsArticle(Context context, NewsCardInfo ni) {
		boolean isSohuPluginInited = SHPluginMananger.sharedInstance(context).loadPlugin("com.sohu.newsclient.lite.channel").isInited();
		if (isSohuPluginInited) {
			if (TestControl.getInstance().isTestEnabled()) {
				// Shown only when the test switch is on.
				Toast.makeText(context, "\u6253\u5f00\u641c\u72d0\u8d44\u8baf", Toast.LENGTH_SHORT).show();
			}
			SohuNewsAssistant.showArticle(context, ni.link);
		} else {
			Intent intent = JumpUrlControl.getJumpIntent(context, "http://3g.k.sohu.com/t/n" + ni.sohuNewsId + "?u=1030&cAct=4");
			if (intent != null) {
				// Needed because the context may not be an Activity, and starting an activity from
				// such a context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("browser", "tengxun");
				context.startActivity(intent);
			}
		}
		// Only the NewsListAdapter subclass sends this broadcast after an article opens.
		if (this instanceof NewsListAdapter) {
			Intent intent = new Intent("switch_find_tab");
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onVideoStart(Context context, int position) {
		// Releases every playing video before the new one starts, so no two players run at once.
		JZVideoPlayer.releaseAllVideos();
		NewsCardInfo newsCard = (NewsCardInfo) getItem(position);
		if (newsCard != null && newsCard.isVideoCard()) {
			// Statistics are reported for any video card, even one whose list cannot be opened
			// below.
			newsCard.reportStatistics();
		}
		// The video list opens only when the card has been filled with a video that has a play
		// URL.
		if(newsCard!=null&&newsCard.videoItem!=null&&!TextUtils.isEmpty(newsCard.videoItem.playUrl)){
			openVideoList(context, newsCard.videoItem);
		}
	}

	/**
	 * The context must be an Activity, since it is cast to start the activity and set the
	 * transition. The video travels as JSON in the "param_first" extra.
	 */
	public static void openVideoList(Context context, GetVideoListRequestResult.Response.Data.List_Style_7 videoItem) {
		Intent intent = new Intent(context, RecommendVideoListActivity.class);
		intent.putExtra("param_first", new Gson().toJson(videoItem));
		((Activity)context).startActivity(intent);
		((Activity)context).overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);

	}

	/**
	 * Message 1 shows the cards of a response and message 2 fills and polls. Both run through
	 * dispatchMessage, so handleMessage is never reached.
	 */
	private class CardHandler extends Handler {

		/**
		 * The cards of the latest response only; the same objects sit in the shown list once
		 * message 1 has run.
		 */
		private ArrayList<NewsCardInfo> pendingCards = new ArrayList<>();

		/**
		 * Counters for the current response, each reset by setCards; they bound how often ads and
		 * videos are asked for again and how long sohu keeps polling.
		 */
		private int retryCount;
		private int sohuRetries;
		private int videoRetries;
		private int knowledgeRetries;
		
		/**
		 * Message 1 is sent before message 2 at the same moment, so the cards are shown before the
		 * first fill runs.
		 */
		public void setCards(List<NewsCardInfo> newCards) {
			retryCount = 0;
			sohuRetries = 0;
			videoRetries = 0;
			knowledgeRetries = 0;

			// A new response replaces the pending cards, so cards of an earlier response are no
			// longer filled.
			pendingCards.clear();
			if (newCards != null && !newCards.isEmpty()) {
				pendingCards.addAll(newCards);
			}
			// Message 1 then calls the listener, which must be set before any response is handled.
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(2);
		}
		
		/**
		 * Ads are re-requested up to 10 times and videos up to 10 times. Sohu news is requested
		 * once, for the shortfall only, and knowledge items once, polled until that load is in. At a
		 * 500 ms delay the others poll for about 5 seconds at most.
		 */
		private void pollAds() {
			boolean pending = false;
			if (hasPendingAd(pendingCards) && retryCount < 10) {
				retryCount++;
				requestAds(pendingCards);
				pending = true;
			}
			if (sohuManager != null && sohuManager.canLoad()) {
				int sohuCount = countPendingSohu(pendingCards);
				if (sohuRetries < 1 && exceedsSohuQuota(sohuCount)) {
					// Only the shortfall is requested. With 5 cards waiting and 2 news held, 3 are
					// loaded.
					sohuManager.loadNews(sohuCount - sohuManager.getNewsCount());
				}
				sohuRetries++;
				// Pending sohu cards poll on for the single request's answer, 10 polls at most.
				pending = pending || (sohuRetries < 10 && sohuCount > 0);
			}
			if (videoManager != null && videoManager.hasPageUrl()) {
				int videoCount = countPendingVideos(pendingCards);
				// Each round with more waiting video cards than cached prefetches again, up to 10
				// times; after that video no longer keeps the polling alive.
				if (videoRetries < 10 && exceedsVideoQuota(videoCount)) {
					videoManager.prefetch(videoCount);
					videoRetries++;
				}
				pending = pending || (videoRetries < 10 && videoCount > 0);
			}
			if (getContentPaymentManager() != null) {
				int knowledgeCount = countPendingKnowledge(pendingCards);
				// One load a response, which pages on by itself until it holds the count.
				if (knowledgeRetries == 0 && knowledgeCount > getContentPaymentManager().getItemCount()) {
					// Asks for the whole waiting count, not the shortfall.
					getContentPaymentManager().loadMore(CalendarApp.appContext, knowledgeCount);
				}
				knowledgeRetries++;
				// items that came in after this poll's filling are filled by the next one
				pending = pending || (knowledgeCount > 0 && (getContentPaymentManager().isLoading()
						|| getContentPaymentManager().getItemCount() > 0));
			}

			// Polling ends when no source has work left, and only a new setCards starts it again.
			if (pending) {
				handler.sendEmptyMessageDelayed(2, 500);
			}
		}

		@Override
		public void dispatchMessage(Message msg) {
			// callback after calling setCards();
			if (msg.what == 2) {
				// Counts filled cards and a filled ad as one change, and redraws only when
				// something changed.
				int count = 0;
				count += fillVideoItems(pendingCards);
				count += fillSohuItems(pendingCards);
				count += fillKnowledgeItems(pendingCards);
				boolean adSet = fillDalnenoAds(pendingCards);
				if (adSet) count += 1;
				if (count > 0) {
					notifyDataSetChanged();
				}

				pollAds();
			} else if (msg.what == 1) {
				// On refresh the shown list is emptied first; otherwise the new cards are appended
				// after the old ones, as when loading a next page.
				if (refreshing) {
					cards.clear();
				}
				cards.addAll(pendingCards);
				notifyDataSetChanged();
				// empty is true when the response gave no cards, and nextPage is the key kept from
				// the last non-special feed.
				listener.onResult(nextPage, pendingCards.size() == 0);
			}
		}
	}
}
