/*
 * Creating the refreshable view also registers this class as the list's scroll listener, so both
 * scroll callbacks can start loading the next page. Loading starts when canScrollLoad allows it
 * and isReadyForPullUp finds the last row showing. onLoadMoreComplete ends the pull-up state and
 * records whether more pages remain; onRefreshComplete ends a pull-down.
 */
package com.ralrazo.Widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.huewu.pla.lib.internal.PLA_ListView;
import com.lornenor.lib.PullRefreshBase.PullRefreshBase;

/**
 * Pull-to-refresh two-column grid (PLA_ListView). With scroll-load enabled, coming to the last row
 * loads the next page, until setHasMoreData(false).
 */
public class PullToRefreshPinterestView extends PullRefreshBase<PLA_ListView> implements AbsListView.OnScrollListener {

    private PLA_ListView listView;
    /**
     * Stays true until the caller reports the last page; canScrollLoad checks it before any
     * scroll-load.
     */
    private boolean hasMoreData = true;

    public PullToRefreshPinterestView(Context context) {
        super(context);
    }

    public PullToRefreshPinterestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PLA_ListView createRefreshableView(Context context, AttributeSet attrs) {
        listView = new PLA_ListView(context);
        // The readiness checks read listView, so they rely on this method having run first.
        listView.setOnScrollListener(this);
        return listView;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void onRefreshComplete() {
        onPullDownRefreshComplete();
    }

    public void onLoadMoreComplete(boolean hasMoreData) {
        onPullUpRefreshComplete();
        setHasMoreData(hasMoreData);
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = listView.getAdapter();
        // An empty or adapter-less list counts as scrolled to the top, so pull-down refresh is
        // allowed.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // Ready only when item 0 is shown and its top has not scrolled above the top padding, e.g.
        // top 0 with padding 0 is ready, top -5 is not.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = listView.getAdapter();
        // An empty list never counts as at the end, so no next page is loaded for it.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return false;
        }
        // The last adapter item must be on screen, e.g. with 20 items and last visible position 18
        // this returns false.
        if (listView.getLastVisiblePosition() < adapter.getCount() - 1) {
            return false;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return last.getBottom() <= listView.getBottom();
    }

    private boolean canScrollLoad() {
        // A scroll-load is not started while a pull-up load or pull-down refresh is already in
        // progress, nor once hasMoreData is false.
        return isScrollLoadEnabled() && hasMoreData && !isPullLoading() && !isPullRefreshing();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked again when scrolling stops, in case the end was reached during a fling.
        if (scrollState == SCROLL_STATE_IDLE && canScrollLoad() && isReadyForPullUp()) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires during scrolling as well, so the end can trigger loading before the list comes to
        // rest.
        if (canScrollLoad() && isReadyForPullUp()) {
            startLoading();
        }
    }
}
