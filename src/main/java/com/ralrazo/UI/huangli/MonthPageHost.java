/*
 * Connects a month-view ViewPager to a month page adapter and reports settled swipes to a
 * date-change listener. The constructor sizes the pager to six rows plus top and bottom padding.
 * setupPager must run before refreshPages, updatePages or setDate, because those methods forward
 * straight to the adapter it creates. Only getCurrentPage checks for a missing adapter. When a
 * swipe comes to rest, the date of the selected page goes to the listener with the value 2, and an
 * analytics event is submitted.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.customview.InScrollContainerViewPager;
import com.ralrazo.almanac.card.AlmanacPageController;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.CalendarUtils;

public class MonthPageHost {
    public UICalendarHuLiInfoAty activity;
    public InScrollContainerViewPager pager;

    public LayoutInflater inflater;


    hl_month_page_adapter monthAdapter;
    /**
     * Content height starts as six default row heights, and the constructor converts it to pixels.
     * MonthPageItem divides it by its row count to get each cell's height.
     */
    int height = HuangliPagerController2.DEFAULT_HEIGHT_DP * 6;
    int paddingTop = HuangliPagerController2.MARGIN_TOP_DP;
    int paddingBottom = HuangliPagerController2.MARGIN_BOTTOM_DP;
    boolean clickable = true;
    ConfigHelper calendarManager;
    HuangliLogger helper;
    private AlmanacPageController.DateChangeListener pageListener;


    public MonthPageHost(Context activity_, InScrollContainerViewPager paretnt, AlmanacPageController.DateChangeListener pageListener_) {
        pageListener = pageListener_;
        height = CalendarUtils.spToPx(height);
        activity = (UICalendarHuLiInfoAty) activity_;
        pager = paretnt;
        pager.setClickable(true);
        helper = new HuangliLogger();
        calendarManager = ConfigHelper.getInstance(activity.getApplicationContext());
        inflater = (LayoutInflater) activity_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup.LayoutParams view_params = pager.getLayoutParams();
        int newHeight = height;
        // Layout params are rewritten only when the height differs. The padding, converted to
        // pixels, is added on top of the content height.
        if (view_params.height != newHeight) {
            view_params.height = newHeight
                    + CalendarUtils.dpToPx(paddingTop)
                    + CalendarUtils.dpToPx(paddingBottom)
            ;
            pager.setLayoutParams(view_params);
        }
    }

    public void setupPager() {
        monthAdapter = new hl_month_page_adapter(activity, this);
        pager.setAdapter(monthAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            // -1 means no new page has been selected since the last report, so a drag that springs
            // back to the same page reports nothing.
            private int selectedPage = -1;
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                selectedPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // State 0 is the idle scroll state. Waiting for it gives one report per swipe,
                // after the animation ends, rather than one for each intermediate page.
                if(i == 0 && selectedPage != -1) {
                    pageListener.onDateChange(2, monthAdapter.findPage(selectedPage).date);
                    Analytics.submitEvent(activity, 170002);
                    selectedPage = -1;
                }
            }
        });
        // instantiateItem computes each page's month as an offset from the current item, so this
        // start position becomes the listener's month.
        pager.setCurrentItem(page_adapter.START_POSITION);
    }

    public void refreshPages() {
        monthAdapter.clearPages();

    }



    public void updatePages(boolean today) {
        this.monthAdapter.scrollToDate(today);
    }

    public void setDate(DateInfo date) {
        this.monthAdapter.setDate(date);
    }

    public MonthPageItem getCurrentPage() {
        // findPage creates a page for the index if none is live.
        return monthAdapter == null ? null : monthAdapter.findPage(pager.getCurrentItem());
    }

    public AlmanacPageController.DateChangeListener getPageListener() {
        return pageListener;
    }
}
