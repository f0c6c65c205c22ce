/*
 * Stacks a HeaderView under an InternalListViewLayout and turns vertical drags into a linked
 * collapse or expand: the list moves by the finger's distance and the header by ratio times it.
 * onInterceptTouchEvent decides whether a gesture is a drag, onTouchEvent feeds moves to onDrag
 * and calls settle on release, and settle switches scrollMode between HEADER_ENABLE (header shown,
 * list at 0) and MAIN_ENABLE (list raised to collapsedHeight). scrollY tracks drag progress
 * between 0 and headerHeight - collapsedHeight. The list layout reports its animated scroll back
 * through onScroll so the header can follow it.
 */
package com.ralrazo.UI.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public class PullShowListView extends FrameLayout implements ScrollListener
{
    /**
     * Becomes true once a move passes the touch slop vertically; from then on the gesture belongs
     * to this view.
     */
    private boolean isDragging;
    private float downY, downX, lastX, lastY;
    /**
     * Drag progress in pixels: 0 when expanded, headerHeight - collapsedHeight when collapsed.
     */
    private float scrollY = 0;
    private int headerHeight = 500;
    private int collapsedHeight = 200;

    /**
     * Header pixels moved per list pixel, computed as dragOffset / (headerHeight -
     * collapsedHeight). For example, 150 / (500 - 200) gives 0.5. It stays 1 until one of the
     * setters recomputes it.
     */
    private float ratio = 1;
    private boolean dragAllowed = true;

    private InternalListViewLayout listLayout;
    private HeaderView headerView;

    private int touchSlop;
    private PullListener pullListener;
    /**
     * True when the down landed in the header band in HEADER_ENABLE mode, or on any spot in
     * MAIN_ENABLE mode while mainEnabled is false. Such gestures are never turned into drags here.
     */
    private boolean fromHeader = false;

    public PullShowListView(Context context)
    {
        super(context);
        initViews(context, null);
    }

    public void setPullListener(PullListener pullListener)
    {
        this.pullListener = pullListener;
    }

    public void setAdapter(ListAdapter adapter)
    {
        listLayout.setAdapter(adapter);
    }

    public PullShowListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Set only by setScrollOffset. While it is still 0, setHeaderHeight or setCollapsedHeight
     * makes ratio 0, so the header stays still during drags.
     */
    private float dragOffset;

    private void initViews(Context context, AttributeSet attrs)
    {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Gestures start in header mode, with the list below a full-height header.
        scrollMode = ScrollMode.HEADER_ENABLE;
        listLayout = new InternalListViewLayout(context, attrs);
        headerView = new HeaderView(context);
        // The header is added first, so the list layout is drawn over it.
        addView(headerView, FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        addView(listLayout, FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        listLayout.setScrollListener(this);
    }

    public void addHeaderView(View view, ViewGroup.LayoutParams params)
    {
        headerView.addContent(view, params);
    }

    public void setHeaderHeight(int headerHeight)
    {
        this.headerHeight = headerHeight;
        // The list's top gap follows the header height.
        listLayout.setTopMargin(headerHeight);
        this.ratio = dragOffset / (this.headerHeight - this.collapsedHeight);
    }

    public void setCollapsedHeight(int collapsedHeight)
    {
        this.collapsedHeight = collapsedHeight;
        // The list's collapsed stop and the header's minimum height both follow the collapsed
        // height.
        listLayout.setMinTop(collapsedHeight);
        headerView.setMinHeight(collapsedHeight);
        this.ratio = dragOffset / (this.headerHeight - this.collapsedHeight);
    }

    public int getHeaderHeight()
    {
        return headerHeight;
    }

    public void setScrollOffset(int distance)
    {
        this.dragOffset = distance;
        this.ratio = dragOffset / (this.headerHeight - this.collapsedHeight);
        headerView.setDistance(distance);
    }

    public void resetHeader()
    {
        headerView.collapse();
    }

    public void setMainEnabled(boolean mainEnabled)
    {
        // Only read in MAIN_ENABLE mode, where false makes every down count as a header touch.
        this.mainEnabled = mainEnabled;
    }

    private boolean mainEnabled = true;

    private ScrollMode scrollMode;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean intercept = true;
        int eventAction = ev.getAction();
        if (eventAction == MotionEvent.ACTION_CANCEL || eventAction == MotionEvent.ACTION_UP)
        {
            // Reaching up or cancel here means the gesture was never taken over, so the drag state
            // is reset for the next one.
            intercept = super.onInterceptTouchEvent(ev);
            isDragging = false;
            setDragAllowed(false);
        }
        else if (isDragging && eventAction != MotionEvent.ACTION_DOWN)
        {
            // Keeps claiming a gesture already judged to be a drag.
            intercept = isDragging;
        }
        else
        {
            switch (eventAction)
            {
                case MotionEvent.ACTION_DOWN:
                    this.downY = this.lastY = ev.getY();
                    this.downX = this.lastX = ev.getX();
                    isDragging = false;
                    fromHeader = false;
                    // In header mode a down above headerHeight (for example y 300 with
                    // headerHeight 500) counts as a header touch; dragging is allowed either way.
                    if ((scrollMode == ScrollMode.HEADER_ENABLE && downY < headerHeight)
                            || (scrollMode == ScrollMode.MAIN_ENABLE && !mainEnabled))
                    {
                        fromHeader = true;
                        setDragAllowed(true);
                    }
                    else
                    {
                        setDragAllowed(true);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (isDragAllowed() && !fromHeader)
                    {
                        float currentY = ev.getY();
                        float currentX = ev.getX();
                        float yDiff = currentY - lastY;
                        float xDiff = currentX - lastX;
                        // lastX and lastY move only when the threshold is passed, so small moves
                        // add up. With a slop of 8, two moves of 5 pixels give 10 and start a
                        // drag.
                        if (Math.abs(yDiff) > this.touchSlop
                                && Math.abs(yDiff) > Math.abs(xDiff))
                        {
                            lastY = currentY;
                            lastX = currentX;
                            isDragging = true;
                        }
                        // In MAIN_ENABLE mode an upward move never starts a drag, leaving the list
                        // to scroll itself; only a downward pull reopens the header.
                        if (yDiff < 0 && scrollMode == ScrollMode.MAIN_ENABLE)
                        {
                            isDragging = false;
                        }
                    }
                    break;
                default:
                    break;
            }
            if (!isDragging)
            {
                intercept = super.onInterceptTouchEvent(ev);
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean consumed = false;
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Downs with edge flags are ignored.
                if (ev.getEdgeFlags() != 0)
                {
                    break;
                }
                // A down that reaches this view directly records the gesture's origin and is
                // consumed, so the following moves arrive here.
                if (isDragAllowed() && !fromHeader)
                {
                    lastY = downY = ev.getY();
                    lastX = downX = ev.getX();
                    consumed = true;
                }
                else if (fromHeader)
                {
                    // A header touch is passed to pullListener when one is set.
                    if (pullListener != null)
                    {
                        pullListener.onTouchDown(Math.round(ev.getY()));
                    }
                }
                else
                {
                    consumed = isDragging;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            {
                if (isDragging && !fromHeader)
                {
                    onDrag(ev.getY());
                }
                // Moves are consumed only while dragging.
                consumed = isDragging;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                // Releasing after a drag snaps to one of the two rest states.
                if (isDragging && !fromHeader)
                {
                    isDragging = false;
                    settle();
                    consumed = true;
                }
                else
                {
                    consumed = isDragging;
                }
                break;
            }
            default:
                consumed = isDragging;
                break;
        }
        return consumed;
    }

    private void onDrag(float y)
    {
        // dy is positive when the finger moves up. For example, with maxYValue 300, scrollY 280
        // and dy 40, potentialY is 320, so dy is cut to 20 and scrollY pinned at 300; at scrollY
        // 300 another upward move returns early.
        float dy = lastY - y;
        lastY = y;
        int potentialY = Math.round(scrollY + dy);
        float maxYValue = headerHeight - collapsedHeight;
        if ((potentialY < 0 && dy < 0) || (potentialY > maxYValue && dy > 0))
        {
            if (scrollY > 0 && scrollY < maxYValue)
            {
                dy = Math.round(potentialY - scrollY);
                if (potentialY < 0)
                {
                    dy = Math.round(0 - scrollY);
                    scrollY = 0;
                }
                else if (potentialY > maxYValue)
                {
                    dy = Math.round(maxYValue - scrollY);
                    scrollY = maxYValue;
                }
            }
            else
            {
                return;
            }
        }
        else
        {
            scrollY += dy;
        }
        // The header moves ratio times the list step; with ratio 0.5 and dy 20 it moves 10.
        int headerDY = Math.round(ratio * dy);
        if (dy > 0)
        {
            if (pullListener != null)
            {
                pullListener.onDragDown(Math.round(lastY));
            }
            listLayout.scrollByDelta(Math.round(dy));
            headerView.moveBy(headerDY);
        }
        else
        {
            if (pullListener != null)
            {
                pullListener.onDragUp(Math.round(lastY));
            }
            headerView.moveBy(headerDY);
            listLayout.scrollByDelta(Math.round(dy));
        }
    }

    private void settle()
    {
        // Direction is judged from the down point to the last drag point. A finger that ended
        // lower (for example from 400 to 450) expands the header; no net movement or upward
        // movement collapses it.
        if (lastY - downY > 0)
        {
            listLayout.scrollToTop();
            headerView.expand();
            scrollMode = ScrollMode.HEADER_ENABLE;
            scrollY = 0;
            if (pullListener != null)
                pullListener.onHeaderShown();
        }
        else
        {
            listLayout.scrollToMin();
            headerView.collapse();
            scrollMode = ScrollMode.MAIN_ENABLE;
            // This matches the list's scrollToMin stop, topOffset - minTop, when the two height
            // setters were used.
            scrollY = this.headerHeight - this.collapsedHeight;
            if (pullListener != null)
                pullListener.onMainShown();
        }
    }

    public boolean isDragAllowed()
    {
        return dragAllowed;
    }

    public void setDragAllowed(boolean allow)
    {
        this.dragAllowed = allow;
    }

    public InternalListViewLayout getListLayout()
    {
        return listLayout;
    }

    public ScheduleListView getListView()
    {
        return listLayout.getListView();
    }

    @Override
    public void onScroll(int dy)
    {
        // Passes the list layout's current animated Y to the header so it can follow.
        this.headerView.onListScroll(dy);
    }
}
