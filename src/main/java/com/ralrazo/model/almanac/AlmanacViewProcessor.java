/*
 * Builds and drives the almanac page: a list whose header holds a day pager, a month/week pager
 * and a card container, plus a floating week header in rootView that slides in as that header
 * scrolls away. The day, week and month controls share one currentDate through a single
 * OnDataChangeListener; each control reports a numeric source, and the listener updates every
 * other control. Loaded results pass through a CardDataManager processor chain that feeds the day
 * view, and type 1130 cards get click-report URLs. Two scroll listeners and a touch observer move
 * the floating header, snap the list to the header after drags, report exposure and segments, and
 * switch title mode. inflateView needs initWithView to have run first, because it passes
 * dataChangeListener and cardItems to the controls.
 */
package com.ralrazo.model.almanac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.Ctrl.DateLunarPopupWindow;
import com.ralrazo.UI.R;
import com.ralrazo.UI.customview.InScrollContainerViewPager;
import com.ralrazo.UI.huangli.HlTableTheme;
import com.ralrazo.UI.huangli.hl_biz;
import com.ralrazo.UI.huangli.hl_day;
import com.ralrazo.UI.huangli.hl_month;
import com.ralrazo.UI.huangli.hl_week;
import com.ralrazo.UI.huangli.hl_week_view;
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
import com.ralrazo.UI.weather.view.listener.TouchEventObserver;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.card.dataProcess.AlmanacCardCutAndTransform;
import com.ralrazo.card.dataProcess.AlmanacCardHideProcessor;
import com.ralrazo.card.dataProcess.AlmanacPageDefaultProcessor;
import com.ralrazo.card.dataProcess.HealthCardTransform;
import com.ralrazo.card.dataProcess.HistoryTodayCardTransform;
import com.ralrazo.card.dataProcess.SimpleCardTransformProcessor;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.Tools;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.card.CardDataManager;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 黄历页面的ViewProcessor
 */
public class AlmanacViewProcessor extends AlmanacBaseViewProcessor {

    /** 黄历卡片容器，默认不显示，有卡片数据时显示 */
    private LinearLayout cardContainer;

    private ViewPager dayPager;//日的viewpager

    private hl_day dayView;//日适配器
    private hl_month monthView;//月份适配器
    private hl_week weekPanel;//周适配器

    private View monthTableLayout; // 月历周表格布局
    private InScrollContainerViewPager monthWeekPager;//月和周的viewpager

    /**
     * Floating year-month title and week strip, kept in rootView outside the list;
     * cardScrollListener moves its top margin between -height and 0 so it slides in as the header
     * leaves.
     */
    private View floatLayout;

    /**
     * Index 0 is filled from floatLayout and index 1 from the list header in inflateView, and both
     * labels always get the same text.
     */
    private TextView[] yearMonthTexts = new TextView[2];
    private TextView todayText; // 回到今天
    /**
     * Both arrows show the up icon while the date popup is open and switch back to the down icon
     * when it is dismissed.
     */
    private ImageView[] yearMonthArrows = new ImageView[2];

    /** 是正常打开的，还是直接打开到某一天 */
    private boolean initialized = true;
    /** 记录用户是否正触摸在列表上 */
    private boolean touching = false;
    /** 用户是否上拉了列表 */
    private boolean scrolledPastHead;
    /**
     * True when the last touch ended higher on screen than it started.
     */
    private boolean scrollingUp = false;

    /** 监听用户停止拖动 */
    private TouchEventObserver touchObserver = new TouchEventObserver() {

        // Y of the last ACTION_DOWN, compared with the Y at UP or CANCEL.
        private int downY;

        @Override
        public void onTouchEvent(MotionEvent event) {
            // DOWN marks touching, so scrollListener's idle handling does not snap the list while
            // a finger is still on it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downY = (int) event.getY();
                touching = true;
                return;
            }
            // CANCEL is handled like UP, so touching cannot stay true when the gesture is taken
            // away.
            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                touching = false;
                scrollingUp = (event.getY() < downY);
            }
        }
    };

    /**
     * Shared by both year-month labels: it logs event 160003 and then opens the date popup under
     * the tapped view.
     */
    private View.OnClickListener yearMonthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics.submitEvent(v.getContext(), 160003);
            showDatePopup(v);
        }
    };

    /**
     * Created lazily by showDatePopup and set back to null on dismiss, so the first click after a
     * dismiss builds a new popup.
     */
    private DateLunarPopupWindow datePopup = null;

    /**
     * Only cardLoader is created here; views and the date listener come later from initWithView
     * and inflateView.
     */
    public AlmanacViewProcessor(ThemeConfig themeConfig) {
        cardLoader = new AlmanacCardLoader(themeConfig);
    }

    /** 关联日、月、周控件的数据同步事件 */
    public interface OnDataChangeListener {
        DateInfo getDate();

        /**
         * 响应日期 修改
         * @param source    来源 （0 日；1 周；2 月；3 手动滚动月份到上下一月；4 选择日期；5回到今天；）
         * @param newDate   修改后的日期
         * */
        void onDateChanged(int source, DateInfo newDate);
    }

    /**
     * Scrolls the list so the bottom of the month table lines up with the bottom of the floating
     * header.
     */
    public interface ScrollToAlmanacCardHead {
        void scrollToHead(boolean immediately);
        void scrollToHeadDelayed(boolean immediately, int delay);
    }

    /**
     * Both entry points post a message to scrollHandler, with what 0 for immediate and 1
     * otherwise; both values end in the same scrollToOffset call.
     */
    public ScrollToAlmanacCardHead headScroller = new ScrollToAlmanacCardHead() {
        @Override
        public void scrollToHead(boolean immediate) {
            // Always waits 50 ms; callers that need another delay use scrollToHeadDelayed.
            scrollToHeadDelayed(immediate, 50);
        }

        @Override
        public void scrollToHeadDelayed(boolean immediate, int delay) {
            // Repeated calls queue repeated messages; a later call does not replace an earlier
            // one.
            scrollHandler.sendEmptyMessageDelayed(immediate ? 0 : 1, delay);
        }

        @SuppressLint("HandlerLeak")
        private Handler scrollHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // 布局尚未测量完成时，下一帧再试
                if (monthWeekPager.getMeasuredHeight() == 0) {
                    // The Looper recycles msg after handleMessage returns, so a copy is queued
                    // instead of msg itself; 16 ms is about one frame.
                    Message newMsg = obtainMessage();
                    newMsg.copyFrom(msg);
                    sendMessageDelayed(newMsg, 16);
                }
                else {
                    // floatLayout starts INVISIBLE in inflateView, and it must show once the list
                    // is snapped to the head.
                    if (floatLayout.getVisibility() != View.VISIBLE) {
                        floatLayout.setVisibility(View.VISIBLE);
                    }
                    // getListScrollOffset is the first child's top. Example: offset -100, table
                    // bottom 600 and float height 150 give -100 + (600 - 150) = 350, which is
                    // passed to scrollToOffset.
                    final int targetHeight = getListScrollOffset() + (monthTableLayout.getBottom() - floatLayout.getHeight());
                    if (msg.what == 0) {
                        newsListView.scrollToOffset(0, targetHeight);
                    } else {
                        newsListView.scrollToOffset(0, targetHeight);
                    }
                }
            }
        };
    };

    /**
     * No-op callbacks, so host state changes and refresh requests have no effect on this page;
     * pull refresh is also disabled in inflateView.
     */
    private HostCallBack hostCallBack = new HostCallBack() {
        @Override
        public void onHostStateChanged(boolean changingState) {
        }

        @Override
        public void onHostRefresh() {
        }
    };

    /**
     * Set once the list is first taller than 100 px; until then setTitleMode never makes
     * floatLayout visible.
     */
    private volatile Boolean firstAnimationDone = false;
    private RecyclerView.OnScrollListener cardScrollListener = new RecyclerView.OnScrollListener() {
        // topChild and topChildTop hold the first child and its top from the previous callback, so
        // the margin moves by the same amount as the list.
        int topChildTop = 0;
        View topChild = null;
        // 400 dp in pixels: once the header's top is scrolled at least this far up, the floating
        // header follows the list again instead of being pinned.
        public int threshold = ComfunHelp.dip2px(400.0F);
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // With no children there is no first child to measure.
            if (newsListView.getListView().getChildCount() == 0) {
                return;
            }
            // Returns true only on the call that first finds the list taller than 100 px; that
            // call starts the head snap and skips margin work, and every other call goes on.
            if (!checkFirstAnimation() ) {
                View firstChild = newsListView.getListView().getChildAt(0);
                int childTop = firstChild.getTop();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatLayout.getLayoutParams();
                // When a different view becomes the first child, its own top becomes the
                // reference, so the first change after a switch is zero.
                if (topChild == null || topChild != firstChild) {
                    topChild = firstChild;
                    topChildTop = topChild.getTop();
                }
                int oldTopMargin = params.topMargin;
                int topMargin;
                // Outside the header the margin shifts by the list's movement since the last
                // callback. Example: margin -50 and child top moving from -300 to -320 give -70.
                if (topChild != secondaryView) {
                    topMargin = oldTopMargin + childTop - topChildTop;
                } else {
                    // 当前显示的是头部
                    if (-childTop < floatLayout.getHeight()) {
                        // 如果头部没有在固定前置头部位置下面，则将头部上推
                        topMargin = -childTop - floatLayout.getHeight();
                    } else if (-childTop < threshold) {
                        // 进入不能回拉的位置
                        topMargin = 0;
                    } else {
                        // Beyond threshold the floating header follows the list again, as it does
                        // for children other than the header. In the first branch, child top -50
                        // and float height 150 give -100.
                        topMargin = oldTopMargin + childTop - topChildTop;
                    }
                }
                // Clamped to [-height, 0]: 0 shows the floating header fully and -height hides it
                // above the top.
                if (topMargin > 0) {
                    topMargin = 0;
                } else if (topMargin < -floatLayout.getHeight()) {
                    topMargin = -floatLayout.getHeight();
                }
                // Layout params are applied again only when the margin changes, so an unchanged
                // scroll triggers no layout pass.
                if (topMargin != params.topMargin) {
                    params.topMargin = topMargin;
                    floatLayout.setLayoutParams(params);
                    if (floatLayout.getVisibility() != View.VISIBLE) {
                        floatLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Saved as the reference for the next callback's change.
                topChildTop = childTop;
                // Cards are reported as exposed on each callback once the first child's top is
                // threshold or more above the list's top.
                if (topChild != firstChild || childTop <= -threshold) {
                    cardLoader.reportExposedCards();
                }
            }
        }

        // The stored almanac_first_animation flag defaults to true, so the first run ever waits 1
        // s and scrolls with what 0, then clears the flag; later runs scroll at once with what 1.
        private boolean checkFirstAnimation() {
            synchronized (firstAnimationDone) {
                if (!firstAnimationDone) {
                    if (newsListView.getListView().getHeight() > 100) {
                        firstAnimationDone = true;
                        if (ConfigHelper.getInstance(getAppContext()).getBoolean(
                                "almanac_first_animation", true)) {
                            ConfigHelper.getInstance(getAppContext()).putBoolean(
                                    "almanac_first_animation", false);
                            // 延迟1s自动滑动
                            headScroller.scrollToHeadDelayed(true, 1000);
                        } else {
                            headScroller.scrollToHeadDelayed(false, 0);
                        }
                        return true;
                    }
                }
            }
            return false;
        }
    };
    /**
     * First visible positions already handled by segment reporting; changeDate resets both to -1
     * so a new date reports segments again.
     */
    private int reportedFirstPosition = -1;
    private int reportedPosition = -1;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Captured when a fling starts settling and set back to zero when the list is idle.
        private int scrollOffset = 0;
        // Set in onScrolled to one past the last visible position and passed to
        // updateScrollToTopVisibility when scrolling stops.
        private int lastVisiblePosition = 0;

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                updateScrollToTopVisibility(lastVisiblePosition);
            }
            if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                scrollOffset = getListScrollOffset();
            } else if (scrollState == RecyclerView.SCROLL_STATE_IDLE && !touching) {
                final int newOffsets = getListScrollOffset();
                if (scrollOffset != 0) {
                    scrollOffset = 0;
                }
                // 如果顶部滑动了一半，不论是向上还是向下，都调用一次scrollToHead
                if (monthTableLayout.getBottom() + newOffsets > floatLayout.getHeight()
                        && newOffsets != 0) {
                    headScroller.scrollToHead(true);
                }

                // True while the month table's bottom sits below the floating header's height;
                // setScrolledPastHead logs only the switch to true.
                if (newOffsets + monthTableLayout.getBottom() > floatLayout.getHeight()) {
                    setScrolledPastHead(true);
                } else {
                    setScrolledPastHead(false);
                }

            }
            // Every state change, idle or not, is passed to ImageUtil with the list view.
            ImageUtil.dispatchLifecycle(view, scrollState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Positions are read only from a LinearLayoutManager; other layout managers skip both
            // reporting and title mode.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePosition = lm.findLastVisibleItemPosition();

                int firstVisibleItemPosition = lm.findFirstVisibleItemPosition();
                // Example: first 3 and last 7 give itemCount 5 and lastVisiblePosition 8, one past
                // the last visible item.
                int itemCount = lastVisiblePosition
                        - firstVisibleItemPosition + 1/* 数量 */;
                lastVisiblePosition = firstVisibleItemPosition + itemCount;

                synchronized (recyclerView) {
                    final int flvp = firstVisibleItemPosition;
                    // Needs more than one visible item and a new first position. The loop matches
                    // first positions 1, 11, 21 … 291 and reports segment i, so position 21
                    // reports C3 segment 2; other positions only update reportedFirstPosition.
                    if (itemCount > 1
                            && flvp != reportedFirstPosition
                            && flvp != reportedPosition) {
                        reportedFirstPosition = flvp;
                        for (int i = 0; i < 30; i++) {
                            if ((i * 10 + 1) != flvp) {
                                continue;
                            }
                            // 分屏segment上报，每屏显示10个Item
                            Reporter.getInstance().reportAction("C3", i);
                            reportedPosition = flvp;
                        }
                    }
                }

                // The first child that contains a vpWebs view decides title mode from its position
                // on screen.
                RecyclerView listView = newsListView.getListView();
                ViewGroup view0 = null;
                int i = 0;
                for (; i < listView.getChildCount(); i++) {
                    View view = listView.getChildAt(i);
                    if (view.findViewById(R.id.vpWebs) != null) {
                        view0 = (ViewGroup) view;
                        break;
                    }
                }
                if (view0 != null) {
                    int[] location = new int[2];
                    view0.getLocationOnScreen(location);
                    int y = location[1];
                    // Once that child reaches NestScrollHelper's top offset, title mode is on
                    // below the status bar, or at or above it when the list has header views; in
                    // every other case it is off.
                    if (y <= NestScrollHelper.getTopOffset()) {
                        int statusBarHeight = SystemVal.statusBarHeight;
                        int titleBarHeight = ScreenUtil.dpToPx(getAppContext(), 55.0F);
                        if (y > statusBarHeight && titleBarHeight > 0) {
                            setTitleMode(true);
                        } else if(y<=statusBarHeight && newsListView.getHeaderViewsCount()!=0){
                            setTitleMode(true);
                        }
                        else {
                            setTitleMode(false);
                        }
                    } else {
                        setTitleMode(false);
                    }
                } else {
                    setTitleMode(false);
                }
            }
        }
    };

    /**
     * Returned by getDate and getCurrentDate and updated by onDateChanged while holding this
     * object's lock; the week and month controls receive it through setDate.
     */
    private volatile DateInfo currentDate = CalendarInfo.getToday();
    private AlmanacCardLoader cardLoader;
    private CardDataManager cardDataManager;
    /**
     * Output of cardDataManager: built from null in initWithView and from the result items on each
     * load, then passed to dayView.
     */
    private ArrayList<Object> cardItems;
    private OnDataChangeListener dataChangeListener;
    public hl_week_view weekView;
    public hl_week_view floatWeekView;
    public hl_biz huangliBiz;

    /**
     * Must run before inflateView, because it builds the processor chain, the initial card items
     * and the date listener that the controls are created with.
     */
    public void initWithView(View _rootView, hl_biz biz) {
        super.setContentView(_rootView);
        this.viewStub = (ViewStub) _rootView.findViewById(R.id.stubAlmanac);
        this.huangliBiz = biz;
        cardDataManager = new CardDataManager()
                .addProcessor(AlmanacPageDefaultProcessor.class)
                .addProcessor(AlmanacCardCutAndTransform.class)
                .addProcessor(SimpleCardTransformProcessor.class)
                .addProcessor(HealthCardTransform.class)
                .addProcessor(HistoryTodayCardTransform.class)
                .addProcessor(AlmanacCardHideProcessor.class);
        // Processing null gives card items before any result has arrived.
        cardItems = (ArrayList<Object>) cardDataManager.processAll((ArrayList) null);
        currentDate = CalendarInfo.getToday();
        initDateListener();
    }

    public Context getContext() {
        return rootView.getContext();
    }

    /** 切换到指定日期 */
    public void changeDate(DateInfo newDate, boolean backToToday) {
        // While initialized is still true, which means before inflateView or an earlier
        // changeDate, nothing is dispatched; otherwise source 5 marks back to today and 4 a picked
        // date.
        if (!initialized) {
            dataChangeListener.onDateChanged(backToToday ? 5 : 4, newDate);
        }

        // Clearing the reported positions lets segment reporting start again for the new date.
        reportedFirstPosition = -1;
        reportedPosition = -1;

        initialized = false;
    }

    /** 单纯的刷新今天：调用 dataChangeListener.onDateChanged(5) */
    public void refreshToday() {
        // Source 5 skips the same-day check in onDateChanged, so today's views refresh even when
        // today is already shown.
        dataChangeListener.onDateChanged(5, getCurrentDate());
    }

    @Override
    public void onResultLoaded(Response.Result result) {
        // A null result only clears the news list, and cardContainer keeps its current visibility.
        if (result == null) {
            setNewsList((List) null);
        } else {
            List<Almanacitems> items = result.almanacItemsList;
            setNewsList(items);
            // The raw items feed the news list and the processed copy feeds the day pager;
            // handleResult stamps click reports before cardLoader builds the cards and the
            // container is shown.
            cardItems = (ArrayList<Object>) cardDataManager.processAll(items);
            dayView.setCardItems(cardItems); //设置数据
            dayView.refresh(true);
            handleResult(result);
            cardLoader.loadCards(cardContainer, result, getContext());
            cardContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestResult(AlmanacAndFortuneResult result) {
        // 隐藏卡片
        cardContainer.setVisibility(View.GONE);
        // Cards stay hidden from the time a request result arrives until onResultLoaded shows
        // them.
        super.onRequestResult(result);
    }

    /**
     * The n-th type 1130 card takes row n of exposureUrls: entries 0 to 7 go to its first eight
     * tools and entry 8 to its more link, and later tools get an empty string. A fifth such card
     * stops the walk. Example: the second card's third tool gets exposureUrls[1][2].
     */
    private void handleResult(Response.Result result) {
        if (result.almanacItemsList == null || result.almanacItemsList.size() == 0) {
            return;
        }
        int structure_id=0;
        for (Almanacitems almanacitems : result.almanacItemsList) {

            // 添加点击URL上报
            if (almanacitems.type == 1130) {
                if(structure_id!=4){
                    Almanacitems_Type_1130 card = (Almanacitems_Type_1130) almanacitems;
                    if (card.more != null) {
                        card.more.click_report = UrlExposureTool.exposureUrls[structure_id][8];
                    }

                    int index = 0;
                    for (Tools tools : card.tools) {
                        if (index < 8) {
                            tools.click_report = UrlExposureTool.exposureUrls[structure_id][index];
                        } else {
                            tools.click_report = "";
                        }
                        index++;
                    }
                }
                else {
                    return;
                }

                structure_id++;
            }
        }
    }

    public void clearDayView() {
        dayView.clear();
    }

    /**
     * dayView is null-checked here, but monthView and weekPanel must already exist from
     * inflateView.
     */
    public void releaseViews() {
        if (dayView != null) {
            dayView.release();
        }
        monthView.release();
        weekPanel.release();
    }

    /**
     * Only a change of value does anything, and only the change to true submits event 170004, so
     * repeated idle states do not log twice.
     */
    void setScrolledPastHead(boolean scrolledPastHead) {
        if (this.scrolledPastHead != scrolledPastHead) {
            this.scrolledPastHead = scrolledPastHead;
            if (this.scrolledPastHead) {
                Analytics.submitEvent(getContext(), 170004);
            }

        }
    }

    /** 初始化日月周控件的数据同步 */
    private void initDateListener() {
        dataChangeListener = new OnDataChangeListener() {

            /**
             * 来源控件更新不同的其它控件
             * @param fromSource 0 日；1 周；2 月；3 手动滚动月份到上一月或下一月；4 选择日期；5回到今天；
             */
            @Override
            public void onDateChanged(int fromSource, DateInfo newDate) {

                // Null dates and years before 1900 are dropped, the same lower bound the date
                // popup enforces.
                if (newDate == null || newDate.year < 1900) {
                    return;
                }
                // 手动滚动月份的时候，保证顶部在悬浮中间件中
                if (3 == fromSource) {
                    // The same comparison the idle scroll handler uses: it snaps only while the
                    // table's bottom is below the floating header.
                    if (monthTableLayout.getBottom() + getListScrollOffset() > floatLayout.getHeight()) {
                        headScroller.scrollToHead(true);
                    }
                }

                //检测是不是同一天 isSameDate
                synchronized (currentDate) {
                    // A repeat of the current day is ignored unless it comes from source 5, which
                    // always refreshes.
                    if (currentDate.equalByDay(newDate) && 5 != fromSource) {
                        return;
                    }
                    // The titles read newDate directly and are updated before currentDate is
                    // loaded.
                    updateYearMonthText(newDate);
                    currentDate.load(newDate);
                    // The source control is skipped so the change does not loop back: month (2)
                    // skips monthView, week (1) skips weekPanel and day (0) skips dayView; sources
                    // 3, 4 and 5 update all three.
                    if (fromSource!=2) {
                        //是不是回到今天
                        monthView.setJumpToToday(5 == fromSource);
                        monthView.setDate(currentDate);
                    }
                    if (fromSource != 1) {
                        weekPanel.setDate(currentDate);
                        weekPanel.setJumpToToday(5 == fromSource ? true : false);
                    }
                    if (fromSource != 0) {
                        // Refreshes with false, while onResultLoaded refreshes with true after it
                        // sets new card items.
                        boolean noching = false;
                        dayView.refresh(noching);
                    }
                }
            }

            @Override
            public DateInfo getDate() {
                return currentDate;
            }
        };
    }

    /** 更新日月周控件的年份月份标题,通知卡片显示面板更新 */
    public void updateYearMonthText(DateInfo date) {
        updateTodayLabel(date);
        // Builds year年month月day日 without zero padding, so month 3 shows as 3, not 03.
        String newDate = date.year + "年" + date.month + "月" + date.day + "日";

        for (TextView yearMonthText : yearMonthTexts) {
            yearMonthText.setText(newDate);
        }
    }

    /** 更新今天控件显示或隐藏 */
    public void updateTodayLabel(DateInfo date) {
        // Hidden while the page is not visible or the date is today, comparing year, month and day
        // only.
        DateInfo today = CalendarInfo.getToday();
        if (!visible
                || (date.day == today.day && date.year == today.year && date.month == today.month)) {
            todayText.setVisibility(View.GONE);
        } else {
            todayText.setVisibility(View.VISIBLE);
        }
    }

    /** 显示日期选择列表 */
    private void showDatePopup(View v) {
        // Built on the first click after a dismiss; the dismiss listener clears the field and
        // resets the arrows.
        if (datePopup == null) {
            datePopup = DateLunarPopupWindow.create(v.getContext(), R.layout.datectrl, 2049);
            datePopup.applyCurrentTheme();
            View view = datePopup.getContentView();
            datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    datePopup = null;
                    for (ImageView yearMonthArrow : yearMonthArrows) {
                        yearMonthArrow.setImageResource(R.drawable.icon_calendar_huangli_down);
                    }
                }
            });
            view.findViewById(R.id.setdateId).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DateInfo d = datePopup.getSelectedDate();
                    // Years outside 1900 to 2049 show a toast and keep the popup open; a null
                    // selection goes to onDatePicked, which ignores it.
                    if (d != null && (d.getYear() > 2049 || d.getYear() < 1900)) {
                        ToastUtil.makeText(v.getContext().getApplicationContext(), "对不起，不支持该日期查询！", Toast.LENGTH_SHORT).show();
                    } else {
                        onDatePicked(d);
                        datePopup.dismiss();
                    }
                }
            });
        }
        // A new DateInfo gets only year, month and day, so the popup is never handed the shared
        // currentDate.
        DateInfo date = new DateInfo();

        DateInfo curDate = getCurrentDate();
        date.year = curDate.year;
        date.month = curDate.month;
        date.day = curDate.day;
        datePopup.setSelectedDate(date);
        datePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        for (ImageView yearMonthArrow : yearMonthArrows) {
            yearMonthArrow.setImageResource(R.drawable.icon_calendar_huangli_up);
        }
    }

    // 日期收缩列表按钮响应
    public final void onDatePicked(DateInfo date) {
        // Only a different day triggers changeDate, with source 4.
        if (date != null) {
            DateInfo curDate = getCurrentDate();
            if (curDate.getYear() != date.getYear() || curDate.getMonth() != date.getMonth()
                    || curDate.getDay() != date.getDay()) {
                changeDate(date, false);
            }
        }
    }



    /**
     * 刷新两个周视图--普通和浮动
     * @return 普通周视图的刷新结果
     */
    public boolean refreshWeekViews() {

        // The floating view refreshes first, and only the in-list view's result is returned.
        floatWeekView.refresh();

        return weekView.refresh();
    }


    @Override
    public void inflateView() {
        // Inflated without a parent; it becomes the list's header near the end of this method.
        secondaryView = LayoutInflater.from(rootView.getContext()).inflate(
                R.layout.almanac_content, null);

        cardContainer = (LinearLayout) secondaryView.findViewById(R.id.hl_card_container);

        dayPager = (ViewPager) secondaryView.findViewById(R.id.vf_day);

        // The controls receive dataChangeListener, so initWithView must already have set it;
        // weekPanel also takes monthView.
        dayView = new hl_day(secondaryView.getContext(), dayPager, dataChangeListener);
        dayView.setScrollToHead(headScroller);


        monthTableLayout = secondaryView.findViewById(R.id.layoutMonthTable);
        monthTableLayout.setBackgroundColor(HlTableTheme.tableBackground);
        monthWeekPager = (InScrollContainerViewPager) secondaryView.findViewById(R.id.vf_month_week);
        monthView = new hl_month(getContext(), monthWeekPager, dataChangeListener);//创建月控件

        //week Pager
        floatLayout = rootView.findViewById(R.id.almanac_float_layout);
        CustomViewPager weekPager = (CustomViewPager) floatLayout.findViewById(R.id.vf_week);
        weekPanel = new hl_week(getContext(), weekPager, monthView, dataChangeListener); //创建周控件

        // Index 0 is the floating header and index 1 the list header; both are searched for the
        // same ids.
        View[] viewGroup = new View[] { floatLayout, secondaryView };
        for (int index = 0; index < viewGroup.length; index++) {
            View yearMonthRoot = viewGroup[index];
            yearMonthTexts[index] = (TextView) yearMonthRoot.findViewById(R.id.calendar_year_month);
            yearMonthTexts[index].setTextColor(HlTableTheme.titleTextColor);
            yearMonthArrows[index] = (ImageView) yearMonthRoot.findViewById(R.id.ivYearMonth);
        }

        floatLayout.findViewById(R.id.ly_calendar_year_month).setOnClickListener(yearMonthClickListener);
        secondaryView.findViewById(R.id.ly_calendar_year_month).setOnClickListener(yearMonthClickListener);
        todayText = (TextView) rootView.findViewById(R.id.calendar_today);

        weekView = new hl_week_view(secondaryView.findViewById(R.id.week_layout));
        weekView.refresh();
        floatWeekView = new hl_week_view(rootView.findViewById(R.id.float_week_view));
        floatWeekView.refresh();
        // Stays hidden until headScroller or cardScrollListener shows it.
        floatLayout.setVisibility(View.INVISIBLE);
        floatLayout.setBackgroundColor(HlTableTheme.tableBackground);

        newsListView = (PullRefreshWeatherNewsListView) rootView.findViewById(R.id.pull_refresh_almanac);
        // 禁止下拉刷新
        newsListView.setPullRefreshEnable(false);

        // The list does not report card exposure itself; cardScrollListener calls
        // cardLoader.reportExposedCards instead.
        newsListView.setReportCardExposure(false);

        newsListView.setCallBack(hostCallBack);
        // 设置是否使用专题皮肤
        newsListView.setUsePageDarkTheme(ProjectThemeManager.isPageDarkTheme());
        newsListView.setNewsAdManager(new NewsAdManager());
        newsListView.setSohuInformationManager(new SohuInformationManager());
        newsListView.setVideoInformationManager(new VideoInformationManager());
        // Both listeners run on each scroll: the first moves the floating header, the second
        // handles snapping, reporting and title mode.
        newsListView.addOnScrollListener(cardScrollListener);
        newsListView.addOnScrollListener(scrollListener);
        //关联手势
        newsListView.setTouchEventObserver(touchObserver);
        newsListView.setOnItemAnalyticsObserver(new OnItemAnalyticsObserver() {
            @Override
            public void onItemAnalytics(int id, int action, String url) {
                // Default id 160301; id 1 maps to 162108 for action 1 and to 162109 for any other
                // action.
                int analyticsId = 160301;
                switch (id) {
                    case 1:
                        switch (action) {
                            case 1:
                                analyticsId = 162108;
                                break;
                            default:
                                analyticsId = 162109;
                                break;
                        }
                        break;
                }
                Analytics.submitEvent(rootView.getContext().getApplicationContext(), analyticsId, url);
            }
        });

        // Posted so the C101 report runs on a later main-thread pass, not during inflation.
        newsListView.post(new Runnable() {
            @Override
            public void run() {
                Reporter.getInstance().reportAction("C101");
            }
        });

        newsListView.addHeaderView(secondaryView);

        // The controls start on the current date only when no changeDate call came first; the flag
        // is cleared either way.
        if (initialized) {
            updateYearMonthText(currentDate);
            dayView.setCardItems(cardItems);
            dayView.init();
            weekPanel.init();
            weekPanel.setDate(currentDate);
            monthView.init();
            monthView.setDate(currentDate);
        }
        initialized = false;
    }

    @Override
    protected String getEmptyTitle() {
        return "回到黄历";
    }

    /** 列表第一个子视图的顶部偏移 */
    private int getListScrollOffset() {
        // Returns 0 when the list has no children.
        View c = newsListView.getListView().getChildAt(0);
        return c != null ? c.getTop() : 0;
    }

    public DateInfo getCurrentDate() {
        return currentDate;
    }

    @Override
    protected void setTitleMode(boolean enable) {
        super.setTitleMode(enable);
        if (floatLayout != null) {
            if (enable) {
                floatLayout.setVisibility(View.INVISIBLE);
            } else if (firstAnimationDone) {
                floatLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // The today label depends on visible, so it is checked again whenever visibility changes.
        updateTodayLabel(currentDate);
    }
}
