/*
 * Drives the ViewPager of day pages. setupPager builds the hl_day_page_adapter and must be called
 * first, because the other methods reach pages through that adapter by the pager's current item.
 * When a page is selected by swiping or reported through onPageSwitched, its date goes to the
 * DateChangeListener with code 0, currentPage is updated, and analytics events are submitted. The
 * remaining methods forward work to the current page or to the adapter.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.LazyCustomViewPager;
import com.ralrazo.almanac.card.AlmanacPageController.DateChangeListener;
import com.ralrazo.almanac.card.AlmanacPageController.ScrollCallback;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.LunarCalendar;

public class HuangliPagerController implements LazyCustomViewPager.OnPageSwitchListener {
    ViewPager viewPager;
    UICalendarHuLiInfoAty activity;
    LayoutInflater inflater;
    hl_day_page_adapter adapter;
    public ConfigHelper settings;
    HuangliLogger logger;
    private DateChangeListener dateChangeListener;
    /**
     * -1 until setupPager sets it to the start position.
     */
    int currentPage = -1;
    private float downX = 0;
    private float downY = 0;
    DateInfo today = new DateInfo();
    private ScrollCallback pageChangeCallback;

    public HuangliPagerController(Context context, ViewPager pager, DateChangeListener listener) {
        activity = (UICalendarHuLiInfoAty) context;
        viewPager = pager;
        logger = new HuangliLogger();
        settings = ConfigHelper.getInstance(activity.getApplicationContext());
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dateChangeListener = listener;
    }

    public void setupPager() {
        this.viewPager.setOffscreenPageLimit(1);
        this.adapter = new hl_day_page_adapter(this.activity, this);
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setCurrentItem(page_adapter.START_POSITION);
        this.currentPage = page_adapter.START_POSITION;
        // The page listener is added last, so this first selection is not reported to
        // dateChangeListener; the start page's animation is started here instead.
        this.adapter.obtainPage(this.currentPage).playJieQiAnimation();
        this.addPageListener();
    }

    public int getCurrentDayIndex() {
        return this.adapter.obtainPage(this.viewPager.getCurrentItem()).getGodDirectionY();
    }

    public void reloadCurrentPage() {
        this.adapter.obtainPage(this.viewPager.getCurrentItem()).startAnimations();
    }

    public void refreshCurrentPage() {
        this.adapter.obtainPage(this.viewPager.getCurrentItem()).stopAnimations();
    }

    /**
     * When the listener's date and the current page's date differ by day, replays the page's
     * animation and has the adapter refresh its dates.
     */
    public void checkDateChanged() {
        DateInfo currentDate = adapter.obtainPage(this.viewPager.getCurrentItem()).getDate();
        if (!this.dateChangeListener.getDate().equalByDay(currentDate)) {
            adapter.obtainPage(this.viewPager.getCurrentItem()).playJieQiAnimation();
            adapter.refreshDates();
        }
    }

    public void updateCurrentPageDate() {
        adapter.obtainPage(this.viewPager.getCurrentItem()).openSolarTermNews(LunarCalendar.now());
    }

    public void refresh() {
        this.adapter.clearPages();
    }

    public DateChangeListener getDateChangeListener() {
        return dateChangeListener;
    }

    private void addPageListener() {
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Reports the new page's date, starts its animation, and submits two analytics events.
            public void onPageSelected(int position) {
                HuangLiDayView p_view = adapter.obtainPage(position);
                dateChangeListener.onDateChange(0, p_view.getDate());
                p_view.playJieQiAnimation();
                Analytics.submitEvent(activity, 160216);
                Analytics.submitEvent(activity, 162115);
                currentPage = position;
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onPageSwitched(int index) {
        dateChangeListener.onDateChange(0, this.adapter.obtainPage(index).getDate());
        currentPage = index;
        Analytics.submitEvent(activity, 160216);
    }

    @Override
    public void onSwitchFinished() {

    }

    public void setPageChangeCallback(ScrollCallback callback) {
        this.pageChangeCallback = callback;
    }


    /**
     * Does nothing until setPageChangeCallback has supplied a callback.
     */
    public void notifyCallback(boolean directionDown) {
        if (this.pageChangeCallback != null) {
            this.pageChangeCallback.scrollToToday(directionDown);
        }
    }
    /**
     * Hands the string to the adapter's setImageUrl.
     */
    public void setQuery(String query) {
        adapter.setImageUrl(query);
    }
}
