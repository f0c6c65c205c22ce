/*
 * Adds list-specific pull checks and an end-of-list signal to the pull-to-refresh base. Each
 * constructor registers this object as the list's scroll listener. onScroll records whether the
 * end is in view and forwards the event to any outer listener. onScrollStateChanged fires the
 * last-item callback once scrolling stops. The two readiness checks tell the base when a pull may
 * start: at the very top or the very bottom, or always when the list is empty.
 */
package com.nd.calendar.thirdparty.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh over a list: a pull starts at the top of the first item or the bottom of the
 * last one; the last item coming into view is reported to the OnLastItemVisibleListener.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    /**
     * Called from onScrollStateChanged only, never while the list is still moving.
     */
    private OnLastItemVisibleListener lastItemVisibleListener;
    /**
     * The list's scroll listener is this object, so an outside listener is kept here and receives
     * every event forwarded.
     */
    private AbsListView.OnScrollListener onScrollListener;
    /**
     * Updated on every onScroll and read when the scroll state changes.
     */
    private boolean lastItemVisible;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        // Must follow super, because refreshableView is created inside the base constructor.
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        refreshableView.setOnScrollListener(this);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) refreshableView).setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    /**
     * Takes the place of any earlier outside listener; pass null to stop forwarding.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Also true when exactly one item lies below the visible ones: with 20 items, first 15 and
        // 4 visible (15..18), 19 >= 19 holds.
        lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling settles near the end, so a fling that passes the end without
        // stopping does not report it.
        if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && lastItemVisibleListener != null) {
            lastItemVisibleListener.onLastItemVisible();
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            // An empty or adapter-less list can be pulled from either end.
            return true;
        }
        if (refreshableView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = refreshableView.getChildAt(0);
        // The first item must not be scrolled partly out of view; a null child (nothing laid out)
        // counts as not ready.
        return first != null && first.getTop() >= 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastIndex = refreshableView.getCount() - 1;
        int lastVisible = refreshableView.getLastVisiblePosition();
        if (lastVisible < lastIndex) {
            return false;
        }
        // getChildAt counts from the first visible item, so the last item's child index is
        // lastVisible minus firstVisible.
        View last = refreshableView.getChildAt(lastVisible - refreshableView.getFirstVisiblePosition());
        // Ready only when the last item's bottom edge is inside the list's height.
        return last != null && last.getBottom() <= refreshableView.getHeight();
    }
}
