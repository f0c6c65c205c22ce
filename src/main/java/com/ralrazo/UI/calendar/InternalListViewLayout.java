/*
 * Holds a vertical column, a one-pixel divider above a ScheduleListView, placed topOffset pixels
 * below the top of this frame, and slides the frame's content with a Scroller. Callers either move
 * it in steps (scrollBy, scrollByDelta, 300 ms each) or send it to one of two rest positions:
 * scrollToTop at 0 and scrollToMin at topOffset - minTop. scrollOffset records where the latest
 * animation will end, so each new animation starts from there. computeScroll applies the
 * Scroller's value each frame and reports it to the ScrollListener.
 */
package com.ralrazo.UI.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.ralrazo.Control.SettingsManager;
import com.ralrazo.UI.R;
import com.nd.calendar.util.DensityUtil;

public class InternalListViewLayout extends FrameLayout
{
    private final static String TAG = InternalListViewLayout.class.getSimpleName();

    private Scroller scroller;
    /**
     * The Y at which the most recently started animation ends, not the position currently drawn.
     */
    private float scrollOffset = 0;
    /**
     * Pixel gap above the column; it defaults to 500 and setTopMargin changes it.
     */
    private int topOffset = 500;
    /**
     * The gap to keep above the column once scrollToMin has run.
     */
    private int minTop = 0;
    /**
     * Milliseconds for the rest-position animations; step scrolls use 300.
     */
    private int scrollDuration = 800;

    private ScheduleListView listView;
    private LinearLayout contentLayout;

    private ScrollListener scrollListener = null;

    public InternalListViewLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ScheduleListView getListView()
    {
        return listView;
    }

    private void initViews(Context context, AttributeSet attrs)
    {
        scroller = new Scroller(context);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

        params.gravity = Gravity.TOP;
        // The column starts topOffset pixels down, leaving that band of the frame to views behind
        // it.
        params.topMargin = this.topOffset;
        addView(contentLayout, params);
        View split = new View(context);
        LinearLayout.LayoutParams splitParam = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, 1);
        splitParam.topMargin = DensityUtil.dipToPx(context, 8.0F);

        SettingsManager settingManager = SettingsManager.getInstance(context);
        int themeStyle = settingManager.getThemeStyle();
        // Theme 1 draws a full-width line in the light background colour; other themes draw a gray
        // line inset 63 dip on the left and 10 dip on the right.
        if (themeStyle == 1)
        {
            split.setBackgroundColor(getResources().getColor(R.color.LightBackground));
        }
        else
        {
            split.setBackgroundColor(getResources().getColor(R.color.Gray));
            splitParam.leftMargin = DensityUtil.dipToPx(context, 63.0F);
            splitParam.rightMargin = DensityUtil.dipToPx(context, 10.0F);
        }
        contentLayout.addView(split, splitParam);
        listView = createListView(context, attrs);
        contentLayout.addView(listView, FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
    }

    private ScheduleListView createListView(Context context, AttributeSet attrs)
    {
        // The list is built with this view's attributes, no dividers and a transparent selector.
        ScheduleListView listView = new ScheduleListView(context, attrs);
        listView.setId(R.id.ScheduleListView);
        listView.setCacheColorHint(context.getResources().getColor(R.color.cacheColorHint));
        listView.setDividerHeight(0);
        listView.setSelector(android.R.color.transparent);
        return listView;
    }

    public void setAdapter(ListAdapter adapter)
    {
        listView.setAdapter(adapter);
    }

    public void setTopMargin(float y)
    {
        // The float is rounded, and requestLayout is needed for the new margin to take effect.
        this.topOffset = Math.round(y);
        FrameLayout.LayoutParams infoParams = (FrameLayout.LayoutParams) contentLayout
                .getLayoutParams();
        infoParams.topMargin = this.topOffset;
        contentLayout.requestLayout();
    }

    public void setMinTop(int minTop)
    {
        this.minTop = minTop;
    }

    public void scrollBy(int dy)
    {
        // Animates from scrollOffset by dy and advances scrollOffset at once, so steps chain. For
        // example, at 40 a step of 10 animates 40→50 and leaves scrollOffset at 50.
        scroller.startScroll(scroller.getFinalX(), Math.round(scrollOffset), 0, dy, 300);
        scrollOffset += dy;
        invalidate();
    }

    @Override
    public void computeScroll()
    {
        // Returns true while an animation runs; postInvalidate asks for the next frame until it
        // ends.
        if (scroller.computeScrollOffset())
        {
            int curY = scroller.getCurrY();
            scrollTo(0, curY);
            if (scrollListener != null)
            {
                scrollListener.onScroll(curY);
            }
            postInvalidate();
        }

        super.computeScroll();
    }

    public void scrollToMin()
    {
        // With topOffset 500 and minTop 200 the target is 300, which leaves the column's top 200
        // pixels below the frame's top.
        int target = Math.round(Math.round(this.topOffset - minTop));
        scrollToPosition(target);
    }

    public void scrollToTop()
    {
        scrollToPosition(0);
    }

    public void scrollByDelta(int dy)
    {
        scrollBy(dy);
    }

    private void scrollToPosition(int target)
    {
        // Going from scrollOffset 120 to target 300 animates a delta of 180 over scrollDuration.
        int delta = Math.round(target - scrollOffset);
        animateScroll(delta, scrollDuration);
        scrollOffset = target;
    }

    private void animateScroll(int dy, int duration)
    {
        scroller.startScroll(scroller.getFinalX(), Math.round(scrollOffset), 0, dy, duration);
        invalidate();
    }

    public void setScrollListener(ScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }
}
