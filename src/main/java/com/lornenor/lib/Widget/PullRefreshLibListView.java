/*
 * Wraps a ListView in the pull-to-refresh base and adds scroll-triggered loading through a footer
 * row placed inside the list. createRefreshableView builds the inner list and registers this class
 * as its scroll listener, so every scroll event first passes through the load check and is then
 * forwarded to the caller's listener. The footer's state gates that check: NO_MORE_DATA stops all
 * scroll loads, while NetWorkError stops only the loads started from onScroll. Methods that touch
 * listView depend on createRefreshableView having run first.
 */
package com.lornenor.lib.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lornenor.lib.PullRefreshBase.ILoadingLayout;
import com.lornenor.lib.PullRefreshBase.LoadingLayout;
import com.lornenor.lib.PullRefreshBase.LoadingStyle.DefaultFooterLoadingLayout;
import com.lornenor.lib.PullRefreshBase.PullRefreshBase;

/**
 * Pull-to-refresh ListView. With scroll-load enabled, a footer row inside the list loads more
 * when the list nears its end (as the LoadControlInterface decides, else at the last row).
 */
public class PullRefreshLibListView extends PullRefreshBase<ListView> implements AbsListView.OnScrollListener {

    public interface LoadControlInterface extends com.lornenor.lib.Widget.LoadControlInterface {
    }

    /** Scroll changes of the inner list, as View.onScrollChanged reports them. */
    public interface OnScrollChangeListener {
        void onScrollChange(int scrollX, int scrollY);
    }

    /**
     * Assigned only in createRefreshableView.
     */
    private ListView listView;
    /**
     * Created on the first enabling of scroll-load and reused from then on; it stays null until
     * then.
     */
    private LoadingLayout loadMoreFooterLayout;
    /**
     * The caller's listener; the inner list's own listener is always this class.
     */
    private AbsListView.OnScrollListener scrollListener;
    private OnScrollChangeListener scrollChangeListener;
    /**
     * When set, it alone decides isReadyForPullUp.
     */
    private com.lornenor.lib.Widget.LoadControlInterface loadControl;

    public PullRefreshLibListView(Context context) {
        super(context);
    }

    public PullRefreshLibListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // An anonymous subclass whose only change is reporting View.onScrollChanged to
        // scrollChangeListener after the normal handling.
        listView = new ListView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (scrollChangeListener != null) {
                    scrollChangeListener.onScrollChange(l, t);
                }
            }
        };
        // setOnScrollListener below only stores the caller's listener, so this registration is
        // never replaced and loading keeps working.
        listView.setOnScrollListener(this);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setLoadControlInterface(com.lornenor.lib.Widget.LoadControlInterface loadControl) {
        this.loadControl = loadControl;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    public void setOnScrollChangedListener(OnScrollChangeListener l) {
        scrollChangeListener = l;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        // An unchanged value returns at once, so the base is not notified again and the footer is
        // not touched.
        if (isScrollLoadEnabled() == scrollLoadEnabled) {
            return;
        }
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            if (loadMoreFooterLayout == null) {
                loadMoreFooterLayout = new DefaultFooterLoadingLayout(getContext());
            }
            // Disabling only calls applyScroll(false) and leaves the footer in the list, so the
            // parent check stops a second addFooterView when scroll-load is turned back on.
            if (loadMoreFooterLayout.getParent() == null) {
                // The null data and false flag keep the footer row from being selectable.
                listView.addFooterView(loadMoreFooterLayout, null, false);
            }
            loadMoreFooterLayout.applyScroll(true);
        } else if (loadMoreFooterLayout != null) {
            loadMoreFooterLayout.applyScroll(false);
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        // With scroll-load on, the footer-state methods below work on the in-list footer;
        // otherwise they use the base's footer.
        if (isScrollLoadEnabled()) {
            return loadMoreFooterLayout;
        }
        return super.getFooterLoadingLayout();
    }

    /**
     * false shows the no-more-data footer, which stops scroll-loading; true clears it.
     */
    public void setHasMoreData(boolean hasMoreData) {
        LoadingLayout footer = getFooterLoadingLayout();
        if (!hasMoreData) {
            footer.setState(ILoadingLayout.State.NO_MORE_DATA);
        } else if (footer.getState() == ILoadingLayout.State.NO_MORE_DATA) {
            footer.setState(ILoadingLayout.State.RESET);
        }
    }

    /**
     * true shows the network-error footer; scroll-loading then waits for the list to come to
     * rest at its end (or for a reset) before trying again.
     */
    public void setNetError(boolean netError) {
        LoadingLayout footer = getFooterLoadingLayout();
        if (netError) {
            footer.setState(ILoadingLayout.State.NetWorkError);
        } else if (footer.getState() == ILoadingLayout.State.NetWorkError) {
            footer.setState(ILoadingLayout.State.RESET);
        }
    }

    /**
     * Ends any load-more and error state; clearNoMoreData true also allows loading again after
     * a no-more-data end.
     */
    public void resetFooter(boolean clearNoMoreData) {
        // Goes first so that a REFRESHING in-list footer is reset by the override below.
        onPullUpRefreshComplete();
        LoadingLayout footer = getFooterLoadingLayout();
        // A NO_MORE_DATA footer survives unless clearNoMoreData is true; every other state is
        // reset.
        if (clearNoMoreData || footer.getState() != ILoadingLayout.State.NO_MORE_DATA) {
            footer.setState(ILoadingLayout.State.RESET);
        }
    }

    public void resetLoadMore(boolean clearNoMoreData) {
        resetFooter(clearNoMoreData);
    }

    public void onRefreshComplete() {
        onPullDownRefreshComplete();
    }

    public void onLoadMoreComplete() {
        onPullUpRefreshComplete();
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        // Only a REFRESHING footer is reset, so NO_MORE_DATA and NetWorkError set during the load
        // stay visible.
        if (isScrollLoadEnabled() && loadMoreFooterLayout.getState() == ILoadingLayout.State.REFRESHING) {
            loadMoreFooterLayout.setState(ILoadingLayout.State.RESET);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = listView.getAdapter();
        // A missing adapter, an empty adapter or a list with no laid-out children counts as
        // already at the top.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // True only when position 0 is the first visible row and its top is not above the list's
        // top padding.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        // A set loadControl fully replaces the position test below.
        if (loadControl != null) {
            return loadControl.canLoadMore();
        }
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastPosition = adapter.getCount() - 1;
        int lastVisible = listView.getLastVisiblePosition();
        // Passes when the last or next-to-last position is visible: with getCount() 21,
        // lastPosition is 20, so a last visible position of 19 or 20 passes, and 18 returns false.
        if (lastVisible >= lastPosition - 1) {
            // Turns the adapter position into a child index, clamped to the last child; with first
            // visible 12 and last visible 20, this gives child 8.
            View last = listView.getChildAt(Math.min(lastVisible - listView.getFirstVisiblePosition(),
                    listView.getChildCount() - 1));
            return last != null && last.getBottom() <= listView.getBottom();
        }
        return false;
    }

    private boolean canScrollLoad() {
        // Blocks a new load while a pull load or refresh runs, or once the footer shows
        // NO_MORE_DATA.
        return isScrollLoadEnabled() && !isPullLoading() && !isPullRefreshing()
                && loadMoreFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The idle check does not exclude NetWorkError, so a list that comes to rest at its end
        // retries after a failed load.
        if (scrollState == SCROLL_STATE_IDLE && canScrollLoad() && isReadyForPullUp()) {
            startLoading();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Excluding NetWorkError here stops every scroll frame at the end from retrying a failed
        // load.
        if (canScrollLoad() && loadMoreFooterLayout.getState() != ILoadingLayout.State.NetWorkError
                && isReadyForPullUp()) {
            startLoading();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
