/*
 * Runs the almanac page. The calendar content is inflated into the header of a pull-refresh news
 * list, and three pager controllers share one DateChangeListener and one selectedDate. The first
 * onDateChanged sets up the pagers and requests page info once; the reply builds the cards, starts
 * the news feed from the 701 item's URL and sets the day background. Later date changes go through
 * the listener as event 4 or 5. Scroll listeners slide a floating header, snap the list so the day
 * pager sits under it, and report exposure, pinning and scroll-depth events. bindView must run
 * first, because every other method uses the views it sets.
 */
package com.ralrazo.almanac.card;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.customview.InScrollContainerViewPager;
import com.ralrazo.UI.huangli.HuangliDataManager;
import com.ralrazo.UI.huangli.HuangliPagerController;
import com.ralrazo.UI.huangli.HuangliPagerController2;
import com.ralrazo.UI.huangli.MonthPageHost;
import com.ralrazo.UI.news.manager.DalnenoNewsManager;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.view.PullRefreshNewsListView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.LunarCalendar;
import com.ralrazo.request.AlmanacPageInfoRequest.AlmanacPageInfoRequest;
import com.ralrazo.request.AlmanacPageInfoRequest.AlmanacPageInfoRequestParams;
import com.ralrazo.request.AlmanacPageInfoRequest.AlmanacPageInfoResult;
import com.lornenor.lib.Widget.PullRefreshLibListView;

import java.lang.reflect.Method;

public class AlmanacPageController {

    private View rootView;
    private LinearLayout hlCardContainer;
    /**
     * Set once, when the list first becomes taller than 100 px; until then each scroll change is
     * spent on the first positioning.
     */
    private Boolean firstLayoutDone = false;
    private View almanacContent;
    private View dayPager;
    private PullRefreshNewsListView refreshListView;
    private TextView yearMonthText;
    private TextView todayButton;

    private DateChangeListener dateChangeListener;

    /**
     * Updated in place through load rather than replaced after bindView, so the object locked in
     * onDateChange and returned by getDate stays the same.
     */
    private DateInfo selectedDate = LunarCalendar.now();
    public HuangliDataManager almanacDataSource;

    private MonthPageHost monthWeekView;
    private HuangliPagerController2 weekView;
    private HuangliPagerController dayCalendarView;

    private AlmanacPageInfoRequest pageInfoRequest;
    private AlmanacCardBuilder hlCardBinder;

    private View floatLayout;
    /**
     * True until the first onDateChanged, which does the one-time pager setup and page request.
     */
    private boolean firstLoad = true;

    /**
     * The first visible item last seen by onScroll and the last one a depth event was sent for. -1
     * means none, and both reset on every date change so depth can be reported again.
     */
    private int lastScrollPosition = -1;
    private int reportedScrollPosition = -1;

    public void bindView(View view,HuangliDataManager dataManager){
        rootView=view;
        this.almanacDataSource = dataManager;
        // Inflated with no parent; onNewsLoaded below hands it to the list with an empty fetch
        // URL, and the real feed URL follows after the page request.
        almanacContent = LayoutInflater.from(rootView.getContext()).inflate(R.layout.almanac_content, null);
        refreshListView = (PullRefreshNewsListView) rootView.findViewById(R.id.pull_refresh_root);
        refreshListView.setPullRefreshEnable(false);
        refreshListView.setReportCardExposure(false);
        refreshListView.setCallBack(pullCallback);
        refreshListView.setNewsAdManager(new NewsAdManager());
        refreshListView.setOnScrollListener(scrollListener);
        refreshListView.setSohuInformationManager(new SohuInformationManager());
        refreshListView.setVideoInformationManager(new VideoInformationManager());
        // the content feed the list's knowledge cards open, its page kept under this key
        DalnenoNewsManager contentPaymentManager = new DalnenoNewsManager();
        contentPaymentManager.setCacheKey("almanac_knowledge");
        refreshListView.setContentPaymentManger(contentPaymentManager);
        refreshListView.setOnItemAnalyticsObserver(new PullRefreshNewsListView.ItemAnalyticsObserver(){
            @Override
            public void onItemClicked(int type,int subType,String value){
                // The default event id is 160301. Type 1 items send 162108 for subType 1 and
                // 162109 for any other subType.
                int nId = 160301;
                if(1==type){
                    if(1==subType){
                        nId = 162108;
                    }else{
                        nId = 162109;
                    }
                }
                Analytics.submitEvent(almanacContent.getContext(), nId , value);
            }
        });
        refreshListView.onNewsLoaded("",null,almanacContent);

        hlCardContainer = (LinearLayout)almanacContent.findViewById(R.id.hl_card_container);
        hlCardBinder=new AlmanacCardBuilder();
        selectedDate =LunarCalendar.now();

        // Must come before initViews: the pager controllers get dateChangeListener when they are
        // built, and reversing the order would pass null.
        this.initDateListener();
        this.initViews();

        this.refreshListView.setTouchEventObserver(touchObserver);
        this.refreshListView.setOnScrollChangeListener(listScrollListener);
        // The footer stays 160 dp high until the page request succeeds, which sets 60 dp, or
        // fails, which keeps 160 dp.
        this.adjustFooterHeight(160);
        // post defers the C101 report until the list's message queue runs it.
        refreshListView.post(new Runnable() {
            @Override
            public void run(){
                Reporter.getInstance().reportAction("C101");
            }
        });
    }

    /**
     * The first call ignores newDate and uses selectedDate. Later calls pass newDate to the
     * listener as event 5 when reReqeust is set and as event 4 otherwise.
     */
    public void onDateChanged(DateInfo newDate,final boolean reReqeust){
        DateInfo dateInfo=newDate;
        if(firstLoad){
            updateTitle(this.selectedDate);
            this.dayCalendarView.setupPager();
            this.monthWeekView.setupPager();
            this.weekView.setupPager();
            // The page request is made at most once per controller, because pageInfoRequest is
            // never cleared.
            if(this.pageInfoRequest==null){
                this.pageInfoRequest=new AlmanacPageInfoRequest();
                this.pageInfoRequest.requestBackground(
                        new AlmanacPageInfoRequestParams().setDate(String.format("%04d-%02d-%02d",this.selectedDate.getYear(),this.selectedDate.getMonth(),this.selectedDate.getDay())),
                        new AlmanacPageInfoRequest.AlmanacPageInfoOnResponseListener() {
                            @Override
                            public void onRequestSuccess(AlmanacPageInfoResult result) {
                                // Click reports are written into the result before buildCards, so
                                // the built cards carry them.
                                AlmanacPageController.this.applyClickReports(result);
                                AlmanacPageController.this.hlCardBinder.buildCards(AlmanacPageController.this.hlCardContainer,result,AlmanacPageController.this.rootView.getContext());
                                AlmanacPageController.this.hlCardContainer.setVisibility(View.VISIBLE);
                                // The news feed starts from the 701 item's URL, or "" when the
                                // result has no such item.
                                AlmanacPageController.this.refreshListView.onNewsLoaded(AlmanacPageController.this.getFetchUrl(result),null,null);
                                AlmanacPageController.this.dayCalendarView.setQuery(AlmanacPageController.this.getBackgroundUrl(result));
                                AlmanacPageController.this.adjustFooterHeight(60);
                            }

                            @Override
                            public void onRequestFail(AlmanacPageInfoResult result) {
                                AlmanacPageController.this.hlCardContainer.setVisibility(View.GONE);
                                AlmanacPageController.this.adjustFooterHeight(160);
                            }
                        }
                );
            }
        }else{
            if(reReqeust){
                this.dateChangeListener.onDateChange(5,dateInfo);
            }else{
                this.dateChangeListener.onDateChange(4,dateInfo);
            }
            // The header card exists only after a successful buildCards, hence the null check.
            if(this.hlCardBinder.getHeaderCard()!=null){
                this.hlCardBinder.getHeaderCard().reload();
            }
        }
        // Resetting both positions lets scroll-depth events fire again for the new date.
        this.lastScrollPosition = -1;
        this.reportedScrollPosition = -1;
        this.firstLoad=false;
    }

    /**
     * 设置卡片跳转的统计参数
     * @param result
     */
    private void applyClickReports(AlmanacPageInfoResult result){
        if(result.response.itemsList==null||result.response.itemsList.size()==0){
            return;
        }
        // index counts 1130 items; only the first four get report URLs, and index picks the row of
        // exposureUrls. Column 8 goes to "more" and columns 0 to 7 go to the first eight tools.
        // For example, the third 1130 item with 10 tools uses row 2, its tools 0–7 get columns
        // 0–7, and tools 8 and 9 get "".
        int index=0;
        for (int i = 0; i < result.response.itemsList.size(); i++) {
            AlmanacPageInfoResult.Response.Items items = result.response.itemsList.get(i);
            if(items.type == 1130){
                if(index==4){
                    break;
                }
                AlmanacPageInfoResult.Response.Items_Type_1130 items_type_1130 = (AlmanacPageInfoResult.Response.Items_Type_1130)items;
                items_type_1130.more.click_report = UrlExposureTool.exposureUrls[index][8];
                int indexCrd = 0;
                for (AlmanacPageInfoResult.Response.Items_Type_1130.Tools tools : items_type_1130.tools) {
                    if(indexCrd<8){
                        tools.click_report = UrlExposureTool.exposureUrls[index][indexCrd];
                    }else{
                        tools.click_report = "";
                    }
                    indexCrd++;
                }
                index++;
            }
        }
    }

    /**
     * 调整底部loading高度
     */
    private void adjustFooterHeight(int defaultHeight){
        View footer = refreshListView.getFooterLoadingLayout().findViewById(R.id.pull_refresh_loadinglayout_content);
        ViewGroup.LayoutParams layoutParams = footer.getLayoutParams();
        // The height is given in dp and converted to px. Layout params are set only when the
        // height changes, which avoids a needless relayout.
        int height = ScreenUtil.dpToPx(footer.getContext(),defaultHeight);
        if(height!=layoutParams.height){
            layoutParams.height = height;
            footer.setLayoutParams(layoutParams);
        }
    }

    public void onShow(){
        if(this.hlCardBinder.getHeaderCard()!=null){
            this.hlCardBinder.getHeaderCard().reload();
        }
    }

    public void onHide(){
        this.dayCalendarView.updateCurrentPageDate();
    }

    public void onDestroy(){
        if(this.dayCalendarView!=null){
            this.dayCalendarView.refresh();
        }
        this.monthWeekView.refreshPages();
        this.weekView.refresh();
    }

    /**
     * Event types seen in this class: 3 may snap to today, 5 forces an update even for the same
     * day, 2 skips the month host, 1 skips the week pager, and 0 skips the day-pager check.
     */
    public interface DateChangeListener {
        public void onDateChange(int evt_type, DateInfo dateInfo);

        DateInfo getDate();
    }

    /**
     * msg.obj is almanacContent's top when the list went idle. After a swipe up, it scrolls so the
     * day pager ends just under the floating layout; otherwise it scrolls by that top to bring the
     * content's start back into view. For example, top -300, pager top 500 and float height 120
     * give 80 when scrolling up and -300 when scrolling down.
     */
    private  Handler scrollHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            if(scrollUp){
                refreshListView.smoothScrollBy(dayPager.getTop()+ ((int) msg.obj)-floatLayout.getHeight(), 800);
            }else{
                refreshListView.smoothScrollBy(((int) msg.obj), 800);
            }
        }
    };

    /**
     * Records the finger's down y. On up or cancel, scrollUp is true when the finger ended higher
     * than it started, and userTouching holds off idle snapping while the finger is down.
     */
    private PullRefreshNewsListView.TouchEventObserver touchObserver = new PullRefreshNewsListView.TouchEventObserver() {
        private int downY;

        @Override
        public void onTouch(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.downY = (int) event.getY();
                userTouching = true;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                userTouching = false;
                scrollUp = event.getY() < this.downY;
            }
        }
    };

    private boolean userTouching = false;

    private boolean scrollUp = false;
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int lastTop = 0;
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_FLING){
                lastTop = almanacContent.getTop();
            }else if(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !userTouching) {
                int top = almanacContent.getTop();
                if(lastTop!=0){
                    lastTop =0;
                }
                // Snap only when the day pager is still below the floating layout and the content
                // is partly scrolled; a top of 0 means the content is at rest at its start.
                if (dayPager.getTop() + top > floatLayout.getHeight() && top!=0) {
                    // Any queued snap is dropped, so only the latest idle position is used, 10 ms
                    // later.
                    scrollHandler.removeMessages(0);
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(0,top),10);
                }
                // The pinned flag follows the same check as the snap, and the top does not have to
                // be non-zero here.
                if(dayPager.getTop() + top > floatLayout.getHeight()){
                    setHeaderPinned(true);
                }else{
                    setHeaderPinned(false);
                }
            }
            ImageLoader.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Releases any video player whose row has left the visible range.
            JZVideoPlayer.onScrollReleaseAllVideos(view, firstVisibleItem, visibleItemCount, totalItemCount);
            synchronized (view) {
                // A C3 depth event is sent with i when the first visible item is 10*i+1, for i
                // from 0 to 29, so items 1, 11, …, 291 qualify. For example, first visible 21
                // sends i=2. More than one row must be visible, and the position must differ from
                // both the last one seen and the last one reported.
                if (visibleItemCount > 1 && lastScrollPosition != firstVisibleItem &&reportedScrollPosition!=firstVisibleItem) {
                    lastScrollPosition = firstVisibleItem;
                    for (int i = 0; i < 30; i++) {
                        if (i * 10 + 1 == firstVisibleItem) {
                            Reporter.getInstance().reportAction("C3", i);
                            reportedScrollPosition = firstVisibleItem;
                        }
                    }
                }
            }
        }
    };
    /**
     * Slides the floating layout by changing its top margin, clamped between minus its height
     * (hidden above) and 0 (fully shown).
     */
    private PullRefreshLibListView.OnScrollChangeListener listScrollListener = new PullRefreshLibListView.OnScrollChangeListener() {
        int lastTop = 0;
        View lastChild = null;
        int threshold = CalendarUtils.dpToPx(400.0F);
        @Override
        public void onScrollChange(int scrollX, int scrollY) {
            if(refreshListView.getListView().getChildCount()==0){
                return;
            }
            // The first positioning takes over this scroll change.
            if(tryStartFirstAnimation()){
                return;
            }
            View view = refreshListView.getListView().getChildAt(0);
            int top = view.getTop();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatLayout.getLayoutParams();
            // When the first child changes, lastTop restarts at its top, so the next delta starts
            // from 0.
            if(lastChild==null || lastChild!=view){
                lastChild=view;
                lastTop = view.getTop();
            }
            int topMargin = params.topMargin;
            // With another row on top, the margin follows the scroll delta. With the content on
            // top, the margin depends on how far the content is scrolled. Less than the float
            // height gives -top minus the height; for example, top -50 and height 120 give -70. Up
            // to the 400 dp threshold gives 0. Past the threshold, the margin follows the delta
            // again.
            if(lastChild != almanacContent) {
                topMargin = topMargin + (top - lastTop);

            }else{
                if(-top< floatLayout.getHeight()){
                    topMargin = -top- floatLayout.getHeight();
                }else if(-top< threshold){
                    topMargin = 0;
                }else {
                    topMargin = topMargin + (top - lastTop);
                }
            }
            // Clamp example with a height of 120: a margin of 30 becomes 0, and -200 becomes -120.
            if(topMargin>0){
                topMargin =0;
            }else if(topMargin < -floatLayout.getHeight()){
                topMargin = -floatLayout.getHeight();
            }
            if(topMargin!=params.topMargin) {
                params.topMargin=topMargin;
                floatLayout.setLayoutParams(params);
                // The layout is shown on the first margin change, because initViews hides it while
                // the first animation is pending.
                if (floatLayout.getVisibility() != View.VISIBLE) {
                    floatLayout.setVisibility(View.VISIBLE);
                }
            }
            lastTop=top;
            // The day pager and card exposure are checked when the top row changes, and on every
            // change once the content is scrolled past the threshold.
            if (lastChild != view || top <= -threshold) {
                updateDayPagerPosition();
                hlCardBinder.reportExposure();
            }
        }
    };

    /**
     * Compares the day pager's current day index with the root height in px. Below the height
     * minus 30 dp the current page is reloaded; above the height plus 20 dp it is refreshed; in
     * between, neither happens.
     */
    private void updateDayPagerPosition(){
        int dayIndex = dayCalendarView.getCurrentDayIndex();
        int threshHold30 = rootView.getHeight()-ScreenUtil.dpToPx(rootView.getContext(),30.0F);
        if(dayIndex<threshHold30){
            dayCalendarView.reloadCurrentPage();
        }
        int threshHold = rootView.getHeight()+ScreenUtil.dpToPx(rootView.getContext(),20.0F);
        if(dayIndex>threshHold){
            dayCalendarView.refreshCurrentPage();
        }
    }

    private boolean headerPinned;

    /**
     * 可能需要发送固定事件
     * @param pinned
     */
    private void setHeaderPinned(boolean pinned){
        // Event 170004 is sent only on a change to pinned; repeated pinned states and unpinning
        // send nothing.
        if(headerPinned != pinned) {
            headerPinned = pinned;
            if (headerPinned) {
                Analytics.submitEvent(rootView.getContext(), 170004);
            }
        }
    }

    /**
     * Acts once. On the very first run (the config flag defaults to true), it clears the flag and
     * scrolls to today with animation after 1 s. Otherwise it jumps at once to put the day pager
     * under the floating layout. Returns true only on that call.
     */
    private boolean tryStartFirstAnimation(){
        boolean startFirst = false;
        synchronized (firstLayoutDone) {
            //第一次显示整体布局分两要定位：
            // （1）calendar加在listHeader中，整体布局完成并不意味着布局成功
            // （2）所以当listView的高度超过100时才认为布局是正确的
            // （3）然后启动滚动
            if(!firstLayoutDone && refreshListView.getListView().getHeight()>100){
                firstLayoutDone = true;
                startFirst =true;
                if(ConfigHelper.getInstance(this.rootView.getContext()).getBoolean("almanac_first_animation",true)){
                    ConfigHelper.getInstance(this.rootView.getContext()).putBoolean("almanac_first_animation",false);
                    scrollCallback.scrollToTodayDelayed(true,1000);
                }else{
                    scrollListCompat(refreshListView.getListView(),almanacContent.getTop() + (dayPager.getTop() - floatLayout.getHeight()));
                }
            }
        }
        return startFirst;
    }


    public interface ScrollCallback {
        void scrollToToday(boolean animate);
        void scrollToTodayDelayed(boolean animate,int delay);
    }

    private PullRefreshNewsListView.LoadCallBack pullCallback = new PullRefreshNewsListView.LoadCallBack() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void setLoading(boolean pullFlag) {

        }
    };


    /**
     * what 0 scrolls smoothly over 1000 ms to put the day pager under the floating layout; what 1
     * moves the list by the same distance with no animation.
     */
    private ScrollCallback scrollCallback = new ScrollCallback() {
        private Handler handler = new Handler(){
            @Override
            public void dispatchMessage(Message msg) {
                if(msg.what==0) {
                    refreshListView.smoothScrollBy(almanacContent.getTop() + (dayPager.getTop() - floatLayout.getHeight()), 1000);
                }else{
                    refreshListView.getListView().scrollListBy(almanacContent.getTop() + (dayPager.getTop() - floatLayout.getHeight()));
                    scrollListCompat(refreshListView.getListView(),almanacContent.getTop() + (dayPager.getTop() - floatLayout.getHeight()));
                }
            }
        };
        @Override
        public void scrollToToday(boolean animate) {
            // scrollToToday uses a fixed 50 ms delay.
            scrollToTodayDelayed(animate,50);
        }

        @Override
        public void scrollToTodayDelayed(boolean animate, int delay) {
            handler.sendEmptyMessageDelayed(animate?0:1,delay);
        }
    };

    private void initDateListener() {
        this.dateChangeListener = new DateChangeListener() {
            Handler handler = new Handler() {
                @Override
                public void dispatchMessage(Message msg) {

                }
            };

            @Override
            public void onDateChange(int evt_type, final DateInfo dateInfo) {
                // Event 3 snaps to today with animation only while the day pager is still below
                // the floating layout.
                if(evt_type==3){
                    if(dayPager.getTop() + almanacContent.getTop() > floatLayout.getHeight()){
                        scrollCallback.scrollToToday(true);
                    }
                }
                synchronized (AlmanacPageController.this.selectedDate) {
                    // A change to the day already selected is ignored, unless the event is 5.
                    if (!AlmanacPageController.this.selectedDate.equalByDay(dateInfo) || 5==evt_type) {
                        AlmanacPageController.this.updateTitle(dateInfo);
                        AlmanacPageController.this.selectedDate.load(dateInfo);
                        if (evt_type != 2) {
                            AlmanacPageController.this.monthWeekView.updatePages(5==evt_type);
                            AlmanacPageController.this.monthWeekView.setDate(AlmanacPageController.this.selectedDate);
                        }
                        if (evt_type != 1) {
                            AlmanacPageController.this.weekView.setWeekVisible(5==evt_type);
                            AlmanacPageController.this.weekView.setDate(AlmanacPageController.this.selectedDate);
                        }
                        if(evt_type!=0) {
                            AlmanacPageController.this.dayCalendarView.checkDateChanged();
                        }
                        Log.e("xxx", "change "+evt_type);
                    }
                }
            }

            @Override
            public DateInfo getDate() {
                return AlmanacPageController.this.selectedDate;
            }
        };
    }

    /**
     * INVISIBLE hides the today button but keeps its space, so the title does not shift. The month
     * is shown without padding, unlike in the request date.
     */
    public void updateTitle(DateInfo dateInfo) {
        DateInfo today=LunarCalendar.now();
        if (today.day == dateInfo.day&&today.year==dateInfo.year&&today.month==dateInfo.month) {
            todayButton.setVisibility(View.INVISIBLE);
        } else {
            todayButton.setVisibility(View.VISIBLE);
        }
        yearMonthText.setText(Integer.toString(dateInfo.year) + "年" + Integer.toString(dateInfo.month) + "月");
    }

    private void initViews() {
        // The day pager comes from the inflated list header, while the month/week and week pagers
        // come from rootView.
        this.dayCalendarView = new HuangliPagerController(almanacContent.getContext(), (ViewPager) almanacContent.findViewById(R.id.vf_day), this.dateChangeListener);
        this.dayCalendarView.setPageChangeCallback(scrollCallback);
        monthWeekView = new MonthPageHost(this.rootView.getContext(), (InScrollContainerViewPager) this.rootView.findViewById(R.id.vf_month_week), this.dateChangeListener);
        CustomViewPager pager = (CustomViewPager) this.rootView.findViewById(R.id.vf_week);
        weekView = new HuangliPagerController2(this.rootView.getContext(), pager, null,monthWeekView, this.dateChangeListener);
        yearMonthText = (TextView) this.rootView.findViewById(R.id.calendar_year_month);
        todayButton = (TextView) this.rootView.findViewById(R.id.calendar_today);

        this.floatLayout = rootView.findViewById(R.id.almanac_float_layout);
        dayPager = rootView.findViewById(R.id.vf_day);

        // While the first animation is pending, the floating layout stays hidden until a scroll
        // change gives it a margin.
        boolean firstAnimation = ConfigHelper.getInstance(this.rootView.getContext()).getBoolean("almanac_first_animation",true);
        if(firstAnimation){
            this.floatLayout.setVisibility(View.INVISIBLE);
        }
    }

    public DateInfo getSelectedDate() {
        return selectedDate;
    }


    /**
     * Returns the bg of the first 2000 child inside a 9101 item, going on to later 9101 items if
     * one has none; returns "" for a failed or null result, or when there is no match.
     */
    private String getBackgroundUrl(AlmanacPageInfoResult result) {
        String bgUrl = "";
        if(result!=null && result.isRequestSuccess()){
            for (AlmanacPageInfoResult.Response.Items item : result.response.itemsList) {
                if(item instanceof AlmanacPageInfoResult.Response.Items_Type_9101){
                    AlmanacPageInfoResult.Response.Items_Type_9101 target = (AlmanacPageInfoResult.Response.Items_Type_9101)item;
                    if(target.itemsList!=null && target.itemsList.size()>0){
                        for (AlmanacPageInfoResult.Response.Items_Type_9101.Items dayItem : target.itemsList) {
                            if(dayItem instanceof AlmanacPageInfoResult.Response.Items_Type_9101.Items_Type_2000){
                                AlmanacPageInfoResult.Response.Items_Type_9101.Items_Type_2000 dayBg = (AlmanacPageInfoResult.Response.Items_Type_9101.Items_Type_2000)dayItem;
                                return dayBg.bg;
                            }
                        }
                    }
                }
            }
        }
        return bgUrl;
    }

    /**
     * Takes the first 701 item's URL. In the light version, a non-empty URL gets adstyle=light
     * after "?" or "&": "feed" becomes "feed?adstyle=light" and "feed?id=1" becomes
     * "feed?id=1&adstyle=light". A null or empty URL is returned as it is.
     */
    private String getFetchUrl(AlmanacPageInfoResult result) {
        if(result!=null && result.isRequestSuccess()){
            for (AlmanacPageInfoResult.Response.Items item : result.response.itemsList) {
                if(item instanceof AlmanacPageInfoResult.Response.Items_Type_701){
                    AlmanacPageInfoResult.Response.Items_Type_701 fetchItem = (AlmanacPageInfoResult.Response.Items_Type_701)item;
                    String fetchUrl = fetchItem.fetchUrl;
                    if(AppConfig.isLightVer() && !TextUtils.isEmpty(fetchUrl)){
                        StringBuilder builder = new StringBuilder(fetchUrl);
                        if(fetchUrl.indexOf("?")<0){
                            builder.append("?");
                        }else{
                            builder.append("&");
                        }
                        builder.append("adstyle=").append("light");
                        fetchUrl = builder.toString();
                    }
                    return fetchUrl;
                }
            }
        }
        return "";
    }

    static Method trackMotionScrollMethod;

    // API 19 以下没有 scrollListBy，通过反射调用 trackMotionScroll
    static {
        // Stays null on KITKAT and above, and also when the lookup fails, in which case the error
        // is logged.
        trackMotionScrollMethod = null;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
            try {
                trackMotionScrollMethod = AbsListView.class.getDeclaredMethod("trackMotionScroll",int.class,int.class);
                trackMotionScrollMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.e("xxx",e.toString());
            }
        }
    }

    /**
     * Both arguments of trackMotionScroll take the negated distance. Any exception from the call
     * is logged, and the list stays where it was.
     */
    public static void scrollListCompat(ListView listView, int scrollY) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            listView.scrollListBy(scrollY);
        }else{
            try {
                trackMotionScrollMethod.invoke(listView,-scrollY,-scrollY);
            } catch (Exception e) {
                Log.e("xxx",e.toString());
            }
        }
    }
}
