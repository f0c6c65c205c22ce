/*
 * Holds a page of rows for a ListView and binds them, extending ScrollNotifier. The constructor
 * makes the adapter the list's adapter and routes taps to onListItemClick with header rows
 * subtracted. When the list is a PullToRefreshListView, it also turns a released pull into
 * onPullRefresh. Each new page goes through appendData, which grows the shared row list and sets
 * the footer state. It then ends the pull header's refresh. getView keeps one holder per row view
 * in the view's tag, and loadEnabled gates scroll-driven loading and the footer.
 */
package com.dalneno.common_list_view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalneno.util.NetworkUtils;

import java.util.List;

/**
 * pull adapter 对 scrollnotifier进行补充 1.b:item item型的ViewModel h:holder viewholder型
 */
@SuppressWarnings(("unchecked"))
public abstract class PullAdapter<B, H> extends
        com.dalneno.common_list_view.ScrollNotifier<B, H> {
    protected boolean loadEnabled = true;
    /** The rows shown: the same list as dataList. */
    protected final List<B> items = dataList;
    /** Set once the last page has come; appendData passes it on to the footer. */
    protected boolean noMoreData = false;

    public PullAdapter(Context context, ListView lv) {
		super(context, lv, "");
        initState();
        if (lv != null) {
            lv.setAdapter(this);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The pull list adds the banner container and the pull header as header views,
                    // so with both present the first data row arrives as position 2 and becomes
                    // index 0. The count is read at tap time, so it still matches after hideBanner
                    // removes the banner.
                    int index = position - listView.getHeaderViewsCount();
                    onListItemClick(view, index);
                }
            });
            if (lv instanceof PullToRefreshListView) {
                // The list sends 1 when a pull is released past the threshold: the rows load again.
                ((PullToRefreshListView) lv).setListener(new PullToRefreshListView.StateListener() {
                    @Override
                    public void onStateChange(int state) {
                        if (state == 1) {
                            onPullRefresh();
                        }
                    }
                });
            }
        }
    }

    /**
     * Adds a page to the rows. noMore ends the list (or marks it empty when there are no rows);
     * otherwise the footer takes the given state.
     */
    public void appendData(List<B> list, boolean noMore, int newState) {
        // loading is cleared whether or not the page brought rows.
        loading = false;
        if (list != null && !list.isEmpty()) {
            items.addAll(list);
            // pageIndex starts at 1 from initState and goes up only for a non-null, non-empty
            // page.
            pageIndex++;
        }
        noMoreData = noMore;
        // For example, noMore with no rows at all gives STATE_EMPTY, noMore with 20 rows gives
        // STATE_END, and otherwise the caller's newState is used.
        setState(noMore ? (items.isEmpty() ? STATE_EMPTY : STATE_END) : newState);
        notifyDataSetChanged();
        // onRefreshFinished hides the pull header and sends state 2 to the listener, which the
        // constructor's listener ignores because it acts only on 1.
        if (listView instanceof PullToRefreshListView) {
            ((PullToRefreshListView) listView).onRefreshFinished();
        }
    }

    /**
     * 初始化状态.
     */
    private void initState() {
        autoLoad = false;
        pageIndex = 1;
    }

    @Override
    public B getItem(int position) {
        // A position outside the rows yields null instead of an exception, and getView passes that
        // null on to the bind methods.
        if (position >= 0 && position < dataList.size()) {
            return dataList.get(position);
        } else {
            return null;
        }
    }

    /**
     * 设置是否允许加载更多.
     */
    public void setLoadEnabled(boolean enableLoad) {
        this.loadEnabled = enableLoad;
    }

    @Override
    protected void updateFooter() {
        super.updateFooter();
        // When loading is off, the footer always ends on the list-end view, whatever the
        // superclass chose.
        if (false == loadEnabled) {
            showListEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // With loading off, scroll events never reach the superclass.
        if (loadEnabled) {
            super.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    protected View createItemView() {
		// getView here builds rows with createView and createHolder, so this and createItemHolder
		// return null.
		return null;
    }

    @Override
    protected H createItemHolder(View v) {
		return null;
    }

    @Override
    public void onDataLoaded(List<B> appList, boolean requestSuccess) {
        super.onDataLoaded(appList, requestSuccess);
        if (appList == null || appList.isEmpty()) {
            // State 4 is set only when the page came back empty while the network reports
            // available, after the superclass has handled the result.
            if (NetworkUtils.isNetworkAvailable(context)) {
                setState(4);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H h = null;
        // A fresh view gets its holder stored as its tag, and a recycled view reads it back
        // through the unchecked cast.
        if (convertView == null) {
            convertView = createView(position);
            h = createHolder(convertView, position);
            convertView.setTag(h);
        } else {
            h = (H) convertView.getTag();
        }

        // bindCommon runs for every row, then exactly one of bindData or bindDataWhileScrolling,
        // chosen by the scrolling flag.
        bindCommon(h, getItem(position), position);

        if (scrolling == false) {
            bindData(h, getItem(position), position);
        } else {
            bindDataWhileScrolling(h, getItem(position), position);
        }

        return convertView;
    }

    @Override
    protected void reset() {
        super.reset();
        loading = false;
    }

    protected abstract View createView(int position);

    protected H createHolder(View convertView, int position) {
        // Unless a subclass overrides createHolder or createHolder2, the holder is null and null
        // is stored in the view's tag.
        return createHolder2(convertView, position);
    }

    /** The row's holder, for subclasses that do not override createHolder. */
    protected H createHolder2(View convertView, int position) {
        return null;
    }

    @Override
    protected void bindCommon(H holder, B model, int i) {
    }

    @Override
    protected void bindDataWhileScrolling(H holder, B model, int i) {
    }

    @Override
    protected void bindData(H holder, B model, int i) {
    }

    /** A row was tapped; position counts the rows without the list's headers. */
    protected void onListItemClick(View v, int position) {
    }
}
