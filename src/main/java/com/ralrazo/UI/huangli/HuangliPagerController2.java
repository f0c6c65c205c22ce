/*
 * Drives a CustomViewPager of single-week pages. The constructor sizes the pager and caches the
 * inflater and ConfigHelper. setupPager must run before refresh, setWeekVisible, setDate or
 * getCurrentPage, because it creates the adapter that those methods call. On each page switch the
 * controller submits an analytics event, lets the adapter react to the swipe direction, and then
 * reports the new page's date to the DateChangeListener with code 1.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.view.LayoutInflater;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.Ctrl.MainScrollView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.almanac.card.AlmanacPageController.DateChangeListener;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.CalendarUtils;

public class HuangliPagerController2 implements CustomViewPager.OnPageSwitchListener {
    private DateChangeListener selectionCallback;

    private MonthPageHost dataSource;

    public static int MODE_DAY = 0;
    public static int MODE_WEEK = 1;

    static int MARGIN_TOP_DP = 6;
    static int MARGIN_BOTTOM_DP = 10;
    static int DEFAULT_HEIGHT_DP = 48;

    hl_week_page_adapter adapter;
    int position = 0;
    public boolean needsRefresh = false;
    boolean initialized = false;
    public boolean refreshing = false;

    int pageHeight = DEFAULT_HEIGHT_DP;
    int layoutHeight = 0;
    int lastPosition = 0;

    public UICalendarHuLiInfoAty activity;
    public HuangliLogger pageHolder;
    ConfigHelper calendarHelper;
    public LayoutInflater inflater;

    CustomViewPager viewPager;

    public HuangliPagerController2(Context context, CustomViewPager viewPager, MainScrollView pageScrollView,
                                   MonthPageHost source, DateChangeListener calendarView) {
        selectionCallback = calendarView;

        // The default height of 48 is converted with spToPx, so the row height follows the font
        // scale, and layoutHeight starts equal to it.
        pageHeight = CalendarUtils.spToPx(pageHeight);
        layoutHeight = pageHeight;

        dataSource = source;
        activity = (UICalendarHuLiInfoAty) context;
        this.viewPager = viewPager;

        // The height is the row height plus the 6dp top and 10dp bottom margins converted to
        // pixels, and the width stays as it is. For example, with 2 px per dp and sp: 96 + 12 + 20
        // = 128 px.
        this.viewPager.layout(0, 0, this.viewPager.getWidth(), layoutHeight + 0 + CalendarUtils.dpToPx(MARGIN_TOP_DP) + CalendarUtils.dpToPx(MARGIN_BOTTOM_DP));

        pageHolder = new HuangliLogger();
        calendarHelper = ConfigHelper.getInstance(activity.getApplicationContext());
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.viewPager.setClickable(true);
        initialized = true;
    }

    public void setupPager() {
        adapter = new hl_week_page_adapter(activity, this, dataSource);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(this);
        // The pager starts at page_adapter.START_POSITION, which is 2,000,000 / 2 = 1,000,000, far
        // from either end.
        viewPager.setCurrentItem(page_adapter.START_POSITION);

    }

    public void refresh() {
        adapter.refreshPages();
    }

    public void setWeekVisible(boolean b) {
        adapter.scrollToDate(b);
    }

    public void setDate(DateInfo date) {
        adapter.setDate(date);
    }

    public WeekPageHolder getCurrentPage() {
        // Returns whatever the adapter's findPage maps the pager's current index to.
        return adapter.findPage(viewPager.getCurrentPageIndex());
    }

    @Override
    public void onPageChanged(int currentPos, int direction) {
        if (viewPager.get_to_left_or_right() == 1) {
            Analytics.submitEvent(activity, 170101);
        } else if (viewPager.get_to_left_or_right() == 0) {
            Analytics.submitEvent(activity, 170101);
        }
        // The method's direction argument is not passed on; the value read from the pager's
        // get_to_left_or_right is used instead.
        adapter.onPageChanged(currentPos, viewPager.get_to_left_or_right());
        // The listener is called after the adapter has handled the switch. It receives the date
        // held by the page at currentPos.
        selectionCallback.onDateChange(1, adapter.findPage(currentPos).date);

    }

    @Override
    public void onPageReset() {

    }

}
