/*
 * Turns a news feed response into NewsCardInfo cards and fills their placeholder slots over time.
 * parseJson decodes the cards and hands them to an internal Handler. Message 1 appends them to
 * cardList, clearing it first on a refresh, and tells the load listener. Message 2 fills pending
 * video, Sohu and ad cards from their managers; while some remain pending within retry limits, it
 * asks the managers for more and repeats 500 ms later. Change notices go to an AdapterObserable
 * when one is set and otherwise collapse into notifyDataSetChanged.
 */
package com.ralrazo.UI.news.adpter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Module.SohuModule;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.bean.SohuNewsList;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.SohuNewsLoader;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.vedio.RecommendVideoListActivity;
import com.ralrazo.UI.vedio.VideoStartListener;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.NewsListAdapter;
import com.ralrazo.UI.weather.bean.NewsEntity;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.dalneno.common.test.TestControl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses provide getCount, getItem and getView. Message 1 uses getCount() as the first
 * inserted position, so it should equal cardList's size.
 */
public abstract class NewsBaseAdapter extends BaseAdapter implements VideoStartListener {

    /**
     * 后续页签
     */
    private String nextPage;

    /**
     * 是否是刷新，非刷新代表的是加载更多
     */
    private boolean refresh;

    /**
     * Must be set before parseJson succeeds, because message 1 calls it without a null check.
     */
    protected OnLoadListener loadListener;

    /**
     * Each manager is optional; while one is null, the matching kind of card is never filled.
     */
    private NewsAdManager adManager;
    private SohuInformationManager sohuManager;
    private VideoInformationManager videoManager;

    /**
     * 广告pid
     */
    private String adPid;

    /**
     * Cards shown by the adapter. The handler's batch holds the same objects, which lets
     * cardList.indexOf find a card being filled.
     */
    protected List<NewsCardInfo> cardList = new ArrayList<>();

    public List<NewsCardInfo> getCardList() {
        return cardList;
    }

    public void setAdPid(String adPid){
        this.adPid = adPid;
    }

    /**
     * 请求广告并且填充界面
     */
    protected void requestAds(Collection<NewsCardInfo> cards) {
        // Only ad cards still without an ad are requested, keyed by adIndex and pid. A card
        // lacking a pid gets adPid written into it, so refreshAdCards later looks it up with the
        // same pid.
        List<Pair<Integer, String>> list = new ArrayList<>();
        for (NewsCardInfo cardInfo : cards) {
            if (cardInfo.isAdCard() && cardInfo.ad == null && adManager != null) {
                //如果felinkAdPid还没有,就给它赋一个默认值
                if (TextUtils.isEmpty(cardInfo.dalnenoAdPid)){
                    cardInfo.dalnenoAdPid = adPid;
                }
                list.add(new Pair<Integer, String>(cardInfo.adIndex, cardInfo.dalnenoAdPid));
            }
        }
        if (adManager != null) {
            adManager.requestAdCards(false, list);
        }
    }

    /**
     * Returns false for a null response or when no card list is decoded. Otherwise it queues the
     * cards and returns true before they reach cardList. Only the standard layout updates
     * nextPage; the nested layout keeps the previous value.
     */
    public boolean parseJson(JSONObject response, boolean refresh) {
        if (response == null) {
            return false;
        }
        this.refresh = refresh;
        // 首个条目type为700时，items中嵌套了多组卡片
        List<NewsCardInfo> cards = null;
        if (isSpecialFormat(response)) {
            cards = parseItems(response);
        } else {
            JSONArray items = response.optJSONArray("items");
            if (items != null) {
                // 移除空对象条目
                for (int i = items.length() - 1; i >= 0; i--) {
                    try {
                        Object object = items.get(i);
                        if (object != null && object.toString().equals("{}")) {
                            items.remove(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Gson gson = new Gson();
                // Decodes the cleaned response as a whole, so the removed empty entries never
                // become cards.
                NewsEntity entity = gson.fromJson(response.toString(), NewsEntity.class);
                cards = entity.items;
                nextPage = entity.nextPage;
            }
        }
        if (cards == null) {
            return false;
        } else {
            // Subclasses see, and may change, the batch before update copies it into the handler.
            onCardsParsed(cards);
            localHandler.update(cards);
        }
        return true;
    }

    /**
     * 子类中扩展数据
     */
    protected void onCardsParsed(final List<NewsCardInfo> cards) {

    }

    /**
     * Rewrites an object-valued logo into a plain string so it decodes like the flat format. Only
     * the first "logo": key is examined, and the rewritten span ends at the next comma. Example:
     * {"a":1,"logo":{"icon":"u"},"b":2} cuts logo":{"icon":"u"}, strips {"icon": and every }, and
     * returns {"a":1,"logo":"u","b":2}.
     */
    private String fixLogoJson(String json) {
        String logo = "logo\":";
        int startIndex = json.indexOf(logo);
        if (startIndex == -1) {
            return json;
        }
        // 为了尽可能小的替换这个json片段
        int endIndex = json.indexOf(',', startIndex);
        if (endIndex == -1) {
            return json;
        }
        String key = json.substring(startIndex, endIndex);
        // 如果这个json是对象结构
        if (key.contains("{")) {
            // 替换成 "logo":"<url>" 的形式
            String values = key.replace("{\"icon\":", "");
            values = values.replace("}", "");
            return json.substring(0, startIndex) + values + json.substring(endIndex);
        }
        return json;
    }

    /**
     * True only when the first item is an object whose type is 700. A missing type reads as 0, and
     * a non-object first item is caught; both give false.
     */
    private boolean isSpecialFormat(JSONObject response) {
        JSONArray rootItems = response.optJSONArray("items");
        if (rootItems == null || rootItems.length() <= 0) {
            return false;
        }
        boolean b = false;
        try {
            JSONObject object = rootItems.getJSONObject(0);
            b = object.optInt("type") == 700;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Each top-level item with its own non-empty items array is decoded as a separate NewsEntity,
     * and its cards are appended in order. Any group that fails to decode is logged and skipped.
     */
    private List<NewsCardInfo> parseItems(JSONObject response) {
        List<NewsCardInfo> cards = new ArrayList<>();
        JSONArray rootItems = response.optJSONArray("items");
        if (rootItems == null || rootItems.length() <= 0) {
            return cards;
        }
        int length = rootItems.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject object = rootItems.getJSONObject(i);
                // 没有子条目的跳过
                JSONArray items = object.optJSONArray("items");
                if (items == null || items.length() <= 0) {
                    continue;
                }
                // 在该json寻找正确的logo json片段
                String json = object.toString();
                json = fixLogoJson(json);
                NewsEntity entity = new Gson().fromJson(json, NewsEntity.class);
                // A group whose items decode to null throws here and is skipped by the catch.
                cards.addAll(entity.items);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cards;
    }

    public void setObserver(AdapterObserable observer) {
        this.observer = observer;
    }

    private boolean hasObserver() {
        return observer != null;
    }

    /**
     * With an observer set, the observer replaces BaseAdapter's own notification entirely.
     */
    @Override
    public void notifyDataSetChanged() {
        if (hasObserver()) {
            observer.onDataSetChanged();
        } else {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Without an observer, each of these finer notices falls back to a full refresh, so the
     * positions are ignored.
     */
    public void notifyItemChanged(int position) {
        if (hasObserver()) {
            observer.onItemChanged(position);
        } else {
            super.notifyDataSetChanged();
        }
    }

    public void notifyItemRangeChanged(int posFirst, int itemCount) {
        if (hasObserver()) {
            observer.onItemRangeChanged(posFirst, itemCount);
        } else {
            super.notifyDataSetChanged();
        }
    }

    public void notifyItemRemoved(int position) {
        if (hasObserver()) {
            observer.onItemRemoved(position);
        } else {
            super.notifyDataSetChanged();
        }
    }

    public void notifyItemRangeRemoved(int posFirst, int itemCount) {
        if (hasObserver()) {
            observer.onItemRangeRemoved(posFirst, itemCount);
        } else {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Copies the manager's ready ad card into each matching ad card field by field, so the object
     * in cardList keeps its place. With an observer, each copied card is notified at once and
     * false is returned. Otherwise the result only says whether any card was copied.
     */
    protected boolean refreshAdCards(List<NewsCardInfo> cards) {
        int count = cards.size();
        boolean notifyChange = false;
        for (int i = 0; i < count; i++) {
            NewsCardInfo card = cards.get(i);
            if (card.isAdCard()) {
                NewsCardInfo copy = getAdCard(card.adIndex, card.dalnenoAdPid);
                if (copy != null) {
                    try {
                        card.uuid = copy.uuid;
                        card.ctaText = copy.ctaText;
                        card.style = copy.style;
                        card.statistics = copy.statistics;
                        card.imageExtra = copy.imageExtra;
                        card.title = copy.title;
                        card.logo = copy.logo;
                        card.act = copy.act;
                        card.body = copy.body;
                        card.text = copy.text;
                        card.more = copy.more;
                        card.bottom = copy.bottom;
                        card.stat = copy.stat;
                        card.ad = copy.ad;
                        card.types = copy.types;
                        card.onClick = copy.onClick;
                        card.onShow = copy.onShow;
                        card.onDownloaded = copy.onDownloaded;
                        card.onInstalled = copy.onInstalled;
                        card.webView = copy.webView;
                        card.isShow = copy.isShow;
                        card.isClick = copy.isClick;
                        card.link = copy.link;
                        card.sohuNewsId = copy.sohuNewsId;
                        card.ext = copy.ext;
                        card.fetchSrc = copy.fetchSrc;
                        card.dalnenoAdPid = copy.dalnenoAdPid;
                        card.tagId = copy.tagId;
                        card.navColor = copy.navColor;
                        card.adIndex = copy.adIndex;
                        card.image = copy.image;
                        card.imageCount = copy.imageCount;
                    } catch (Exception e) {
                        // A copy that throws partway is logged and treated as not copied, so no
                        // change is reported for that card.
                        Log.e("xxx", "", e);
                        copy = null;
                    }
                    if (copy != null) {
                        if (hasObserver()) {
                            notifyItemChanged(cardList.indexOf(card));
                        } else {
                            notifyChange = true;
                        }
                    }
                }
            }
        }
        return notifyChange;
    }

    protected NewsCardInfo getAdCard(final int index, String dalnenoAdPid) {
        return adManager == null ? null : adManager.getCardInfo(index, dalnenoAdPid);
    }

    /**
     * The source decides validity, case-insensitively: a felinkad card needs its ad and a souhuapi
     * card needs a link, and both return before the video check. Any other card is invalid only as
     * a video card with no video.
     */
    protected boolean isInvalidCard(NewsCardInfo card) {
        if (card == null) {
            return true;
        }
        if (!TextUtils.isEmpty(card.fetchSrc)) {
            if (card.fetchSrc.toLowerCase().equals("felinkad")) {
                return card.ad == null;
            } else if (card.fetchSrc.toLowerCase().equals("souhuapi")) {
                return TextUtils.isEmpty(card.link);
            }
        }
        if (card.isVideoCard() && card.videoItem == null) {
            return true;
        }
        return false;
    }

    public boolean hasPendingAd(List<NewsCardInfo> cards) {
        boolean found = false;
        for (NewsCardInfo card : cards) {
            if (card.isAdCard() && card.ad == null) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Counts empty video cards in cardList and in the given batch; a card present in both lists is
     * counted once for each.
     */
    private int countVideoPending(List<NewsCardInfo> cards) {
        int count = 0;
        for (NewsCardInfo card : cardList) {
            if (card.isVideoCard() && card.videoItem == null) {
                count++;
            }
        }
        for (NewsCardInfo card : cards) {
            if (card.isVideoCard() && card.videoItem == null) {
                count++;
            }
        }
        return count;
    }

    /**
     * 检查是否超出了视频信息可填充的总数
     */
    public boolean exceedsVideoLimit(int videoCount) {
        // Requires a non-null videoManager; scheduleLoads checks that before calling.
        return videoCount > videoManager.getCachedCount();
    }

    /**
     * Hands one polled video to each empty video card in list order and stops at the first empty
     * poll, leaving later cards for the next tick. The return counts filled cards only when there
     * is no observer; with one, each card is notified directly.
     */
    public int fillVideoItems(List<NewsCardInfo> cards) {
        int count = cards.size();
        int changed = 0;
        for (int i = 0; i < count; i++) {
            NewsCardInfo card = cards.get(i);
            if (card.isVideoCard() && videoManager != null) {
                if (card.videoItem == null) {
                    GetVideoListRequestResult.Response.Data.List_Style_7 video =
                            videoManager.pollItem();
                    if (video == null) {
                        break;
                    }
                    card.videoItem = video;
                    if (hasObserver()) {
                        //直接界面刷新
                        notifyItemChanged(cardList.indexOf(card));
                    } else{
                        changed++;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * 检查是否超出了搜狐信息流可填充的总数
     */
    public boolean exceedsSohuLimit(int sohuNewsCount) {
        // Requires a non-null sohuManager; scheduleLoads checks that before calling.
        return sohuNewsCount > sohuManager.getNewsCount();
    }

    private int countSohuPending(List<NewsCardInfo> cards) {
        int count = 0;
        for (NewsCardInfo card : cardList) {
            if (card.isSohuCard() && TextUtils.isEmpty(card.link)) {
                count++;
            }
        }
        for (NewsCardInfo card : cards) {
            if (card.isSohuCard() && TextUtils.isEmpty(card.link)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Fills souhuapi cards that have no link yet, one popped article each, and stops when the
     * manager runs out. The return value works as in fillVideoItems.
     */
    public int fillSohuItems(List<NewsCardInfo> cards) {
        int count = cards.size();
        int changed = 0;
        for (int i = 0; i < count; i++) {
            NewsCardInfo card = cards.get(i);
            if (TextUtils.isEmpty(card.fetchSrc)
                    || !card.fetchSrc.toLowerCase().equals("souhuapi")
                    // 若搜狐信息流已经被填充了数据
                    || !TextUtils.isEmpty(card.link)
                    || sohuManager == null) {
                continue;
            }
            SohuNewsList.SohuNewsBean sohuNews = sohuManager.popNews();
            if (sohuNews == null) {
                break;
            }
            // 填充一些指定的字段
            card.style = 4;
            // A non-empty link marks the card as filled, so later ticks and countSohuPending skip
            // it.
            card.link = sohuNews.link;
            card.sohuNewsId = sohuNews.newsId;
            if (sohuNews.pics != null && sohuNews.pics.size() > 0) {
                card.logo = sohuNews.pics.get(0);
            }
            card.text = sohuNews.title;
            card.bottom = new NewsCardInfo.BottomInfo();
            card.bottom.left = sohuNews.media;
            card.stat = new NewsCardInfo.StatInfo();
            card.stat.label = sohuNews.title;

            if (hasObserver()) {
                // 直接刷新界面
                notifyItemChanged(cardList.indexOf(card));
            } else {
                changed++;
            }
        }
        return changed;
    }

    @SuppressLint("HandlerLeak")
    private LocalHanlder localHandler = new LocalHanlder();

    /**
     * Built with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that creates the adapter. The retry counters limit fetching for the current batch
     * only.
     */
    private class LocalHanlder extends Handler {

        private int adRetries;
        private int sohuRetries;
        private int videoRetries;

        private ArrayList<NewsCardInfo> cards = new ArrayList<>();

        /**
         * Resets the retry budgets and takes a copy of the batch. Message 1 is queued ahead of
         * message 2 on the same looper, so the cards are already in cardList when the first fill
         * looks up their positions.
         */
        public void update(List<NewsCardInfo> cards) {
            adRetries = 0;
            sohuRetries = 0;
            videoRetries = 0;
            this.cards.clear();
            if (cards != null && !cards.isEmpty()) {
                this.cards.addAll(cards);
            }
            localHandler.sendEmptyMessage(1);
            localHandler.sendEmptyMessage(2);
        }

        /**
         * Asks managers for more data and re-polls after 500 ms while anything is pending. Ads get
         * up to 10 requests, each counting as one pending. Sohu gets at most one load per batch,
         * sized to the shortfall: 3 pending with 1 cached loads 2, and after that Sohu stops
         * adding to pendingCount. Video gets up to 10 prefetches whenever the pending count
         * exceeds the cache. Once every budget is spent, pendingCount stays 0 and polling ends.
         */
        private void scheduleLoads() {
            int pendingCount = 0;
            if (hasPendingAd(cards) && adRetries < 10) {
                adRetries++;
                requestAds(cards);
                pendingCount += 1;
            }
            if (sohuManager != null && sohuManager.canLoad()) {
                int sohuCount = countSohuPending(cards);
                if (sohuRetries < 1 && exceedsSohuLimit(sohuCount)) {
                    int need = sohuCount - sohuManager.getNewsCount();
                    sohuManager.loadNews(need);
                    sohuRetries++;
                }
                if (sohuRetries < 1 && sohuCount > 0) {
                    pendingCount += sohuCount;
                }
            }
            if (videoManager != null && videoManager.hasPageUrl()) {
                int videoCount = countVideoPending(cards);
                if (videoRetries < 10 && exceedsVideoLimit(videoCount)) {
                    videoRetries++;
                    videoManager.prefetch(videoCount);
                }
                if (videoRetries < 10 && videoCount > 0) {
                    pendingCount += videoCount;
                }
            }
            if (pendingCount > 0) {
                localHandler.sendEmptyMessageDelayed(2, 500);
            }
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 2) {
                // Fillers report changes only when no observer is set, so this single full refresh
                // covers them; with an observer, they have already notified per item.
                int refresh = 0;
                refresh += fillVideoItems(cards);

                refresh += fillSohuItems(cards);

                refresh += refreshAdCards(cards) ? 1 : 0;
                if (refresh > 0) {
                    notifyDataSetChanged();
                }
                scheduleLoads();

            } else if (msg.what == 1) {
                // With an observer, a refresh is reported as removing all old items and then
                // inserting the batch from 0. Otherwise the insert is placed after the existing
                // items, and both notices collapse into a full refresh.
                int itemCount = getCount();
                if (refresh) {
                    cardList.clear();
                    if (hasObserver()) {
                        notifyItemRangeRemoved(0, itemCount);
                        itemCount = 0;
                    }
                }

                cardList.addAll(cards);
                notifyItemRangeChanged(itemCount, cards.size());
                // isNoContent is true when the batch is empty; nextPage is whatever the last
                // standard parse stored.
                loadListener.onLoad(nextPage, cards.size() == 0);
            }
        }
    }

    /**
     * 创建一个用于占位的内容 - 广告没有填充完成前
     */
    protected View createPlaceholderView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.null_item, null);
    }

    public void setAdManager(NewsAdManager adManager) {
        this.adManager = adManager;
    }

    public NewsAdManager getAdManager() {
        return adManager;
    }

    public void setSohuManager(SohuInformationManager sohuManager) {
        this.sohuManager = sohuManager;
    }

    public SohuInformationManager getSohuManager() {
        return sohuManager;
    }

    public VideoInformationManager getVideoManager() {
        return videoManager;
    }

    public void setVideoManager(VideoInformationManager videoManager) {
        this.videoManager = videoManager;
    }

    public void setLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public static interface OnLoadListener {

        void onLoad(String nextPage, boolean isNoContent);
    }

    private AdapterObserable observer;

    /**
     * The in-app Sohu article opens only outside package-branch builds and once the plugin is
     * initialised. Otherwise a web URL is built from sohuNewsId. NewsListAdpter also broadcasts
     * switch_find_tab afterwards.
     */
    public void openNews(Context context, NewsCardInfo card) {
        if (!AppConfig.isPackageBranchVer(context) && SohuNewsLoader.isChannelPluginInited(context)) {
            if (TestControl.getInstance().isTestEnabled()) {
                ToastUtil.makeText(context, "打开搜狐资讯", Toast.LENGTH_SHORT).show();
            }
            SohuModule.openNewsArticle(context, card.link);
        } else {
            Intent intent =
                    JumpUrlControl.getJumpIntent(context,
                            "http://3g.k.sohu.com/t/n" + card.sohuNewsId + "?u=1030&cAct=4");
            // When no intent comes back, nothing opens, but the broadcast below still goes out for
            // NewsListAdpter.
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("browser", "tengxun");
                context.startActivity(intent);
            }
        }

        // 点击搜狐资讯帖子以后需要自动跳转到发现首页
        boolean isNewsAdapter = this instanceof NewsListAdpter;
        if (isNewsAdapter) {
            // 发一个广播跳到发现首页
            Intent intentSwitchFind = new Intent("switch_find_tab");
            context.sendBroadcast(intentSwitchFind);
        }
    }

    /**
     * Stops every playing video first and reports statistics for a video card. It opens the video
     * list only when the card has a non-empty play URL.
     */
    @Override
    public void onVideoStart(Context context, int position) {
        JZVideoPlayer.releaseAllVideos();
        NewsCardInfo card = (NewsCardInfo) getItem(position);
        if(card != null && card.isVideoCard()){
            card.reportStatistics();
        }
        if (card != null && card.videoItem != null && !TextUtils.isEmpty(card.videoItem.playUrl)) {
            openVideoList(context, card.videoItem);
        }
    }

    /**
     * Duration takes priority: a positive duration shows a play badge with the time, scaled from
     * seconds to milliseconds for the formatter. Otherwise a positive image count shows a photo
     * badge with the number. With neither, or with a null card, the badge turns invisible but
     * keeps its space. Example: imageCount 3 and duration 0 show the photo badge with 3.
     */
    protected static void updateMediaBadge(View view, NewsCardInfo card) {
        int imageCount = 0;
        int duration = 0;
        if (card != null) {
            imageCount = card.imageCount;
            duration = card.duration;
        }
        if (imageCount <= 0 && duration <= 0) {
            view.setVisibility(View.INVISIBLE);
        } else if (duration > 0) {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.bg_weather_play);
            TextView tvMedia = view.findViewById(R.id.tvMedia);
            tvMedia.setText(JZUtils.stringForTime(duration * 1000));
            tvMedia.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.bg_weather_photo);
            TextView tvMedia = view.findViewById(R.id.tvMedia);
            tvMedia.setText(imageCount + "");
            tvMedia.setCompoundDrawablesWithIntrinsicBounds(view.getResources().
                    getDrawable(R.drawable.icon_weather_photo), null, null, null);
        }
    }

    /**
     * 打开视频列表
     */
    public static void openVideoList(final Context context, final GetVideoListRequestResult.Response.Data.List_Style_7 video) {
        // The video travels as JSON under param_first. NEW_TASK is added only for non-Activity
        // contexts, which Android requires to start an activity from outside one. The slide-in
        // transition applies only when the context is an Activity.
        Intent intent = new Intent(context, RecommendVideoListActivity.class);
        intent.putExtra("param_first", new Gson().toJson(video));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
        }
    }
}
