/*
 * Month counterpart of the day adapter: keeps live MonthPageItem objects by pager position and
 * recycles destroyed ones. Each page's month is the listener's date shifted by its distance from
 * the current item. bindPage sets the day to 1 unless the date is today or skipFirstDay is set,
 * then starts the page's data load. scrollToDate moves the pager one page for an adjacent month.
 * It rebinds the current and neighbouring pages for a bigger jump or a move to today.
 */
package com.ralrazo.UI.huangli;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.CommData.DateInfo;

import java.util.ArrayList;
import java.util.LinkedList;

public class hl_month_page_adapter extends PagerAdapter {

    private volatile ArrayList<MonthPageItem> pages = new ArrayList<>();
    private volatile LinkedList<MonthPageItem> recycled = new LinkedList<>();

    UICalendarHuLiInfoAty activity;
    private MonthPageHost host;
    /**
     * Set by refreshPages so the first bindPage keeps the listener's exact day. bindPage clears it
     * after one use, so neighbours are moved to day 1.
     */
    private boolean skipFirstDay;


    public hl_month_page_adapter(UICalendarHuLiInfoAty mainActivity_, MonthPageHost host_) {
        activity = mainActivity_;
        host = host_;
    }

    public void refreshDate() {
        // A new DateInfo is passed because bindPage may overwrite its day field.
        bindPage(host.getCurrentPage(), new DateInfo(host.getPageListener().getDate()));
    }

    void setDate(DateInfo date) {
        MonthPageItem currentPage = host.getCurrentPage();
        int position = currentPage.dataHolder.findIndex(date, 0);
        // The date is outside the current grid, so the page is rebound to the listener's date and
        // searched again. It can still be -1 if the given date lies outside that month's grid.
        if (position == -1) {
            refreshDate();

            position = currentPage.dataHolder.findIndex(date, 0);
        }
        currentPage.applyDate(date, position);
    }

    void scrollToDate(boolean today) {
        DateInfo date = host.getPageListener().getDate();
        MonthPageItem currentPage = host.getCurrentPage();
        if (currentPage.date == null) {
            return;
        }
        if (!today) {
            if (!HuangliDataManager.isSameMonth(currentPage.date, date)) {
                // Months become one running number, so a year-end step still differs by 1: year 10
                // month 11 gives 131 and year 11 month 0 gives 132.
                int currentValue = currentPage.date.getYear() * 12 + currentPage.date.getMonth();
                int newValue = date.getYear() * 12 + date.getMonth();

                if (Math.abs(currentValue - newValue) < 2) {
                    int direction = newValue > currentValue ? 1 : -1;
                    host.pager.setCurrentItem(host.pager.getCurrentItem() + direction, true);
                    // Fetched again because the current item moved; instantiateItem has already
                    // bound that page.
                    currentPage = host.getCurrentPage();
                } else {
                    refreshPages();
                }
            }
        }
        else {
            refreshPages();
        }


        currentPage.setDate(date);
    }

    /**
     * Always returns a page, creating or recycling one for an unknown index; getCurrentPage relies
     * on this.
     */
    public MonthPageItem findPage(final int index) {
        synchronized (pages) {
            for (MonthPageItem page : pages) {
                if (page.getPosition() == index) {
                    return page;
                }
            }
            final MonthPageItem result = (recycled.size() > 0) ? recycled
                    .pop() : new MonthPageItem(activity, host);

            result.setPosition(index);
            pages.add(result);
            return result;
        }
    }

    void bindPage(MonthPageItem page, DateInfo date) {

        // A month page's date is pinned to the first of the month unless it is today, so the
        // selection lands on day 1 when browsing.
        if (!date.isToday() && !skipFirstDay) {
            date.day = 1;
        }
        skipFirstDay = false;

        page.date = date;

        page.loadDataFor(
                date
        );
    }

    public void clearPages() {
        for (MonthPageItem page : pages) {
            if (page != null) {
                // Reloads only the tasks of each live page, keeping its grid.
                page.loadData();
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup arg0, int position) {

        MonthPageItem holder = findPage(position);

        DateInfo today = host.getPageListener().getDate();

        DateInfo date = new DateInfo(today);

        // For example, the page right after the current item is shifted by 1, and the one before
        // by -1.
        date = HuangliDataManager.shiftDate(position - host.pager.getCurrentItem(), date, 2);

        bindPage(holder, date);

        ViewGroup parent = (ViewGroup) holder.itemView.getParent();
        if (parent != null) {
            parent.removeView(holder.itemView);
        }
        arg0.addView(holder.itemView);

        return holder.itemView;
    }

    @Override
    public int getCount() {
        return page_adapter.PAGE_COUNT;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        synchronized (pages) {
            MonthPageItem p = null;
            for (MonthPageItem page : pages) {
                if (page.getPosition() == position) {
                    p = page;
                    pages.remove(p);
                    recycled.add(p);
                    break;
                }

            }
            if (p != null) {
                container.removeView(p.itemView);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }


    @Override
    public int getItemPosition(Object object) {

        if (pages.size() == 0) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }

    }

    public void refreshPages() {
        // Only the first bindPage below sees the flag, so the current page keeps the listener's
        // day while the neighbours start at day 1.
        skipFirstDay = true;
        DateInfo today = host.getPageListener().getDate();
        bindPage(findPage(host.pager.getCurrentItem()), today);
        bindPage(findPage(host.pager.getCurrentItem() - 1), HuangliDataManager.shiftDate(-1, today, 2));
        bindPage(findPage(host.pager.getCurrentItem() + 1), HuangliDataManager.shiftDate(1, today, 2));

    }


}
