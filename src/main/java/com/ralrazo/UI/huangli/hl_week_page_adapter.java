/*
 * Feeds week pages to a custom pager through page_adapter's getView. It uses only three
 * WeekPageHolder objects, reused by position modulo 3. Each week's date is the listener's date
 * shifted by seven days for each page between arg1 and the pager's current position. setDate
 * selects within the current week and reloads when the date is missing. scrollToDate scrolls by
 * the day difference when the date leaves the current week, setting skipNext, which onPageChanged
 * clears.
 */
package com.ralrazo.UI.huangli;

import android.view.View;

import com.ralrazo.CommData.DateInfo;

public class hl_week_page_adapter extends page_adapter {


    MonthPageHost host;
    /**
     * Three slots suffice for the current week and its two neighbours, since three consecutive
     * positions give three different remainders.
     */
    private WeekPageHolder[] pages = new WeekPageHolder[3];

    boolean skipNext = false;

    HuangliPagerController2 weekHost;
    UICalendarHuLiInfoAty activity;

    public static final int FIRST_POSITION = PAGE_COUNT / 2;

    public void refreshDate() {
        refreshPages();
    }

    void setDate(DateInfo date) {
        WeekPageHolder currentPage = weekHost.getCurrentPage();

        // -1 means the date is not in this week; pages are reloaded and the search retried.
        int position = currentPage.weekData.indexOf(date);
        if (position == -1) {
            refreshDate();
            position = currentPage.weekData.indexOf(date);
        }

        currentPage.setDate(date, position);


    }

    void scrollToDate(boolean today) {
        DateInfo date = host.getPageListener().getDate();
        WeekPageHolder currentPage = weekHost.getCurrentPage();
        if (today) {
            // For today, each holder is redrawn with its own stored date rather than the
            // listener's date.
            for (int i = 0; i < pages.length; i++) {
                if (pages[i] != null) {
                    pages[i].updateDate(pages[i].date);
                }
            }


        } else {
            if (!HuangliDataManager.isSameWeek(currentPage.date, date, activity.weekStart)) {
                // The day difference between the dates becomes the scroll distance in days.
                int shift = currentPage.date.compareByDay(date);
                skipNext = true;
                weekHost.viewPager.scrollByDays(shift);

                currentPage = weekHost.getCurrentPage();
            }
        }
        currentPage.selectDate(date);
    }

    public hl_week_page_adapter(UICalendarHuLiInfoAty mainActivity_, HuangliPagerController2 weekHost_, MonthPageHost host_) {

        super(mainActivity_);
        host = host_;
        activity = mainActivity_;
        weekHost = weekHost_;


    }

    @Override
    public View getView(View arg0, int position, int arg1) {

        // No view is built when both position and arg1 are 0.
        if (position == 0 && arg1 == 0) {
            return null;
        }

        WeekPageHolder holder = findPage(position);
        DateInfo today = host.getPageListener().getDate();

        DateInfo date = new DateInfo(today);

        // For example, arg1 two above the current position gives a shift of 14 days.
        date = HuangliDataManager.shiftDate(7 * (arg1 - weekHost.viewPager.getCurrentPosition()), date, 5);
        holder.date = date;
        holder.updateDate(date);

        return holder.rootView;
    }

    public WeekPageHolder findPage(final int index) {
        int mod = index % 3;
        // A negative index gives a negative remainder in Java, so it falls through to null.
        if (mod >= 0 && mod < pages.length) {
            if (pages[mod] == null) {
                pages[mod] = new WeekPageHolder(activity, weekHost, host);

            }
            return pages[mod];
        }

        return null;
    }

    public void onPageChanged(int position, int position2) {
        if (skipNext) {
            skipNext = false;
        }
    }


    public void refreshPages() {

        // Reloads data on each created holder; empty slots are skipped.
        for (int i = 0; i < pages.length; i++) {
            WeekPageHolder page = pages[i];
            if (page != null) {
                page.loadData();
            }
        }

    }


}
