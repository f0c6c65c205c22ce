/*
 * Drives the fortune page of the almanac screen: a list whose header is a container of cards built
 * from the fortune items of a request result. bindResult stores the items, stamps click-report
 * URLs onto type 1130 tool items and, once inflateView has created the container, rebuilds the
 * cards. inflateView renders any items that were stored before it ran. A scroll listener reports
 * scroll depth and dismisses a one-time scroll hint, persisting that in SettingsStore. It also
 * switches title mode based on where the row holding R.id.vpWebs sits on screen.
 */
package com.ralrazo.model.almanac;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.core.SettingsStore;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.view.PullRefreshWeatherNewsListView;
import com.ralrazo.UI.weather.view.card.NestScrollHelper;
import com.ralrazo.UI.weather.view.listener.HostCallBack;
import com.ralrazo.UI.weather.view.listener.OnItemAnalyticsObserver;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.card.dataProcess.FortunePageDefaultProcessor;
import com.ralrazo.card.dataProcess.HealthCardTransform;
import com.ralrazo.card.dataProcess.HistoryTodayCardTransform;
import com.ralrazo.card.dataProcess.SimpleCardTransformProcessor;
import com.ralrazo.model.almanac.fortune.TodayFortuneCardProcessor;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardDataManager;
import com.jalveDex.card.CardManager;
import com.jalveDex.card.normal.card.BannerAdCard;
import com.jalveDex.card.normal.card.RemoteCardShowListener;
import com.jalveDex.card.normal.card.RemoteData;
import com.nd.calendar.common.SystemVal;

import java.util.ArrayList;
import java.util.List;

public class FortuneViewProcessor extends AlmanacBaseViewProcessor {

    /**
     * Set by renderCards to the last TodayFortuneCardProcessor among the created cards.
     * clickTodayFortuneCard forwards to it and does nothing while it is null.
     */
    private TodayFortuneCardProcessor todayFortuneCard;
    protected View scrollHintView;
    private LinearLayout cardContainer;
    /**
     * Cards of the current render. renderCards hands them back to cardManager before replacing
     * them with newly created ones.
     */
    private ArrayList<BaseCard> cards = new ArrayList<>();
    private CardDataManager cardDataManager;
    private CardManager cardManager;
    /**
     * Items of the latest non-null result, kept so inflateView and refreshCards can rebuild the
     * cards. It is null before any result arrives.
     */
    private ArrayList<AlmanacAndFortuneResult.Response.Result.Almanacitems> fortuneItems;

    /**
     * Mirrors the persisted hasShowScrollGuide preference. Once it is true, setVisible no longer
     * shows the scroll hint.
     */
    private boolean hasShownScrollGuide = false;

    /**
     * Both callbacks are empty, so host refresh and state changes from the list are ignored.
     */
    private HostCallBack hostCallBack = new HostCallBack() {

        @Override
        public void onHostRefresh() {

        }

        @Override
        public void onHostStateChanged(boolean isEnable) {

        }
    };

    public FortuneViewProcessor(ThemeConfig themeConfig) {
        super();

        cardManager = new CardManager();
        cardManager.setThemeConfig(themeConfig);
        // The card data processors that processAll in renderCards uses to turn fortune items into
        // card data.
        cardDataManager = new CardDataManager().addProcessor(FortunePageDefaultProcessor.class)
                .addProcessor(SimpleCardTransformProcessor.class).addProcessor(HealthCardTransform.class).addProcessor(HistoryTodayCardTransform.class);

        hasShownScrollGuide = SettingsStore.getBooleanPref("hasShowScrollGuide", false);
    }

    @Override
    public void bindViews(View parent) {
        super.bindViews(parent);
        scrollHintView = parent.findViewById(R.id.ivScrollHint);
        viewStub = (ViewStub) parent.findViewById(R.id.stubFortune);
    }

    @Override
    protected void inflateView() {
        newsListView = (PullRefreshWeatherNewsListView) rootView.findViewById(R.id.pull_refresh_fortune);

        // Inflated without a parent because it is added to the list as a header view below.
        secondaryView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.almanac_fortune_content, null);
        cardContainer = (LinearLayout) secondaryView.findViewById(R.id.cardContainer);

        newsListView.setPullRefreshEnable(false);
        newsListView.setReportCardExposure(false);
        newsListView.setUsePageDarkTheme(ProjectThemeManager.isAlmanacDarkTheme());
        newsListView.setCallBack(hostCallBack);
        newsListView.setNewsAdManager(new NewsAdManager());
        newsListView.setSohuInformationManager(new SohuInformationManager());
        newsListView.setVideoInformationManager(new VideoInformationManager());
        newsListView.setScrollListener(scrollListener);
        newsListView.setOnItemAnalyticsObserver(new OnItemAnalyticsObserver() {
            @Override
            public void onItemAnalytics(int tag, int position, String item) {
                // The event id depends on tag and position. Tag 1 at position 1 gives 162108, tag
                // 1 at any other position gives 162109, and any other tag keeps 160301.
                int eventId = 160301;

                if (1 == tag) {
                    if (1 == position) {
                        eventId = 162108;
                    } else {
                        eventId = 162109;
                    }
                }
                Analytics.submitEvent(rootView.getContext().getApplicationContext(), eventId, item);
            }
        });

        // Posted, so C101 is reported from a later pass of the view's message queue instead of
        // during inflation.
        newsListView.post(new Runnable() {
            @Override
            public void run() {
                Reporter.getInstance().reportAction("C101");
            }
        });

        newsListView.addHeaderView(secondaryView);
        // Renders items stored by a bindResult that arrived before inflation. Until this point
        // bindResult skips rendering, because cardContainer is still null.
        renderCards(fortuneItems);
    }


    @Override
    protected String getEmptyTitle() {
        return "回到运势";
    }

    @Override
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        // The hint is reset first, so a hidden page or an already shown guide always leaves it
        // hidden and not animating.
        scrollHintView.setVisibility(View.GONE);
        scrollHintView.clearAnimation();
        if (isVisible && !hasShownScrollGuide) {
            scrollHintView.setVisibility(View.VISIBLE);
            // Slides the hint up from 100 px below its place over 1.5 s. It restarts endlessly
            // until a scroll dismisses the guide or the page is hidden.
            TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 100, 0);
            translateAnim.setDuration(1500);
            translateAnim.setFillAfter(false);
            translateAnim.setRepeatMode(Animation.RESTART);
            translateAnim.setRepeatCount(Animation.INFINITE);
            scrollHintView.startAnimation(translateAnim);
        }
    }

    public void clickTodayFortuneCard() {
        if (todayFortuneCard != null) {
            todayFortuneCard.handleCardClick();
        }
    }

    /**
     * Shared by the scroll listener: the first visible position last examined, and the last one
     * reported as a C3 depth mark. Together they stop the same position from being reported twice
     * in a row.
     */
    private int lastScrollPosition = -1;
    private int reportedScrollPosition = -1;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisibleItem = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // lastVisibleItem here is the value reportVisibleRange wrote: the first visible
                // position plus the visible count.
                updateScrollToTopVisibility(lastVisibleItem);
            }
            ImageUtil.dispatchLifecycle(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            RecyclerView.LayoutManager manager = rv.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Both ends are inclusive, so positions 3 to 7 give a count of 5.
                int visibleCount = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                lastVisibleItem = lastVisibleItemPosition;
                reportVisibleRange(rv, firstVisibleItemPosition, visibleCount, manager.getItemCount());
            }
        }

        public void reportVisibleRange(RecyclerView rv, int firstPostion, int visiableCount, int total) {


            // Overwrites the value from onScrolled with one past the last visible position: first
            // 3 and count 5 give 8.
            lastVisibleItem = firstPostion + visiableCount;
            synchronized (rv) {
                if (visiableCount > 1) {
                    // Acts only when the first visible position has changed. lastScrollPosition is
                    // updated even when no depth mark matches.
                    if (lastScrollPosition != firstPostion && reportedScrollPosition != firstPostion) {
                        lastScrollPosition = firstPostion;

                        // Depth marks sit at positions 1, 11, 21 … 291. A first visible position
                        // of 21 matches i = 2 and reports C3 with 2, while 22 reports nothing.
                        for (int i = 0; i < 30; i++) {
                            if (i * 10 + 1 == firstPostion) {
                                Reporter.getInstance().reportAction("C3", i);
                                reportedScrollPosition = firstPostion;
                            }
                        }
                    }
                }
            }

            RecyclerView listView = newsListView.getListView();
            // Any offset of the first child's top means the list has moved. The hint is then
            // dismissed for good and the flag is persisted.
            if (!hasShownScrollGuide && listView.getChildCount() > 0 && listView.getChildAt(0).getTop() != 0) {
                hasShownScrollGuide = true;
                scrollHintView.setVisibility(View.GONE);
                scrollHintView.clearAnimation();
                SettingsStore.putBooleanPref("hasShowScrollGuide", true);
            }


            // 遍历数据项
            ViewGroup remoteViewPager = null;
            // Finds the first on-screen list child that contains R.id.vpWebs. Its screen position
            // decides the title mode below.
            for (int i = 0; i < listView.getChildCount(); i++) {
                View child = listView.getChildAt(i);
                View view = child.findViewById(R.id.vpWebs);
                if (view != null) {
                    remoteViewPager = (ViewGroup) child;
                    break;
                }

            }
            if (remoteViewPager != null) {
                int[] location = new int[2];
                remoteViewPager.getLocationOnScreen(location);
                int locationY = location[1];
                // Title mode can only turn on once that row reaches NestScrollHelper's top offset.
                // Below that offset, or with no such row on screen, title mode is off.
                if (locationY <= NestScrollHelper.getTopOffset()) {

                    int statusBarHeight = SystemVal.statusBarHeight;

                    int dp = ScreenUtil.dpToPx(getAppContext(), 55);
                    // Between the status bar and the top offset, title mode is on when the 55 dp
                    // pixel value is positive. At or above the status bar, it is on only if the
                    // list has header views.
                    if (locationY > statusBarHeight && dp > 0) {
                        setTitleMode(true);
                    } else if (locationY <= statusBarHeight) {
                        // 头部控件的数量
                        int headerViewsCount = newsListView.getHeaderViewsCount();
                        if (headerViewsCount != 0) {
                            setTitleMode(true);
                        } else {
                            setTitleMode(false);

                        }
                    } else {
                        setTitleMode(false);
                    }

                } else {
                    setTitleMode(false);
                }
            } else {
                setTitleMode(false);
            }

        }
    };


    /**
     * Gives a remote card its top margin only while it is shown and sets it to 0 when hidden. It
     * is static, so it holds no reference to the page.
     */
    private static class FortuneRemoteCardListenerImpl implements RemoteCardShowListener {
        private int topMargin;

        public FortuneRemoteCardListenerImpl(int topMargin) {
            this.topMargin = topMargin;
        }

        @Override
        public void onCardShown(BaseCard name) {
            applyTopMargin(name, topMargin);
        }

        @Override
        public void onCardHidden(BaseCard name) {
            applyTopMargin(name, 0);
        }

        private void applyTopMargin(BaseCard baseCard, int topMargin) {
            if (baseCard != null && baseCard.getView() != null && baseCard.getView().getLayoutParams() != null) {
                // Casts the card's layout params to MarginLayoutParams. renderCards adds card
                // views with LinearLayout.LayoutParams, which are MarginLayoutParams.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) baseCard.getView().getLayoutParams();
                lp.topMargin = topMargin;
                baseCard.getView().setLayoutParams(lp);
            }
        }
    }

    public void refreshCards() {
        renderCards(fortuneItems);
    }

    @Override
    public void bindResult(AlmanacAndFortuneResult.Response.Result result) {
        // A null result clears the list but leaves fortuneItems and the current cards unchanged.
        if (result == null) {
            setNewsList((List) null);
        } else {
            fortuneItems = result.fortuneItemsList;
            setNewsList((List) result.fortuneItemsList);
            // Runs before renderCards, so the tool items already carry their click-report URLs
            // when cards are built from them.
            handleResult(result);
            if (cardContainer != null) {
                renderCards(result.fortuneItemsList);
            }
        }
    }

    private void renderCards(ArrayList<AlmanacAndFortuneResult.Response.Result.Almanacitems> items) {
        // Removes the old card views before the old cards go back to cardManager and the new ones
        // are created from the processed items.
        cardContainer.removeAllViews();

        cardManager.addCards(cards);
        cards.clear();

        cards = cardManager.createCards(rootView.getContext(), cardDataManager.processAll(items), cardContainer);

        int index = 0;

        int topMargin = ScreenUtil.dpToPx(getAppContext(), 5);
        FortuneRemoteCardListenerImpl cardShowListener = null;
        for (BaseCard card : cards) {
            if (card instanceof TodayFortuneCardProcessor) {
                todayFortuneCard = (TodayFortuneCardProcessor) card;
            } else if (card instanceof BannerAdCard) {
                // Banner ad cards are told they are visible as soon as they are created.
                card.onVisible();
            }

            // 处理卡片之间的边距
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Cards without a view are skipped and do not advance index. The first card that has a
            // view therefore never gets a top margin.
            if (card.getView() != null) {
                // A view can have only one parent, and addView throws if it still has one, so the
                // view is detached first.
                if (card.getView().getParent() != null) {
                    ViewGroup parentView = (ViewGroup) card.getView().getParent();
                    parentView.removeView(card.getView());
                }
                if (index != 0) {
                    // Remote cards get the 5 dp margin through a shared listener, only while
                    // shown. Every other card after the first gets a fixed 5 dp top margin.
                    if (card instanceof RemoteData) {
                        if (cardShowListener == null) {
                            cardShowListener = new FortuneRemoteCardListenerImpl(topMargin);
                        }
                        ((RemoteData) card).setShowListener(cardShowListener);
                    } else {
                        layoutParams.topMargin = topMargin;
                    }

                }
                index++;
                Log.e("xxx", "addView !!!");
                cardContainer.addView(card.getView(), layoutParams);
            }
        }

    }

    @Override
    public void onRequestResult(AlmanacAndFortuneResult result) {
        super.onRequestResult(result);
        // Hides the update icon after the base class has handled the result.
        setUpdateIconVisible(false);
    }

    /**
     * 为常用工具项组装点击上报的url
     */
    private void handleResult(AlmanacAndFortuneResult.Response.Result result) {
        if (result == null || result.fortuneItemsList == null || result.fortuneItemsList.size() == 0) {
            return;
        }
        // index counts the type 1130 items that had a more block and selects the row of
        // UrlExposureTool.exposureUrls. Items without more do not advance it.
        int index = 0;
        for (AlmanacAndFortuneResult.Response.Result.Almanacitems item : result.fortuneItemsList) {
            if (item.type == 1130) {
                // Only four rows are used. The first 1130 item met after four have been stamped
                // ends the whole pass.
                if (index == 4) {
                    return;
                }
                AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130 item_1130 =
                        (AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130) item;
                if (item_1130.more != null) {
                    // Column 8 of the row goes to the more link, and columns 0 to 7 go to the
                    // first eight tools; further tools get an empty string. Example: the second
                    // stamped item with 10 tools uses row 1, and tools 8 and 9 get empty strings.
                    item_1130.more.click_report = UrlExposureTool.exposureUrls[index][8];
                    int j = 0;
                    for (AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.Tools tool : item_1130.tools) {
                        if (j < 8) {
                            tool.click_report = UrlExposureTool.exposureUrls[index][j];
                        } else {
                            tool.click_report = "";
                        }
                        j++;
                    }
                    index++;
                }

            }
        }
    }
}
