/*
 * A paged ListView adapter that holds the rows, the page number and a paging state, and shows that
 * state as text in a non-selectable footer. loadNextPage sets loading and calls onLoadMore, and
 * the subclass answers through onDataLoaded, which appends the page, advances pageIndex and picks
 * the next state. onScroll forwards events to the listeners, then asks for the next page when the
 * last row is visible and the state is normal. Rows are bound lightly during a fling and fully
 * once it ends.
 */
package com.dalneno.common_list_view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list adapter: holds the loaded rows (B models, H holders), shows the paging state in a
 * footer row, asks for the next page (onLoadMore) when the end of the list comes into view, and
 * passes scroll events on to its listeners.
 */
public abstract class ScrollNotifier<B, H> extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * STATE_NORMAL lets scrolling load more, loading is set by loadNextPage, error waits for a
     * footer tap, and end and empty stop automatic loads.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_END = 3;
    public static final int STATE_EMPTY = 4;

    public interface OnScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    protected Context context;
    protected ListView listView;
    protected List<B> dataList = new ArrayList<B>();
    /**
     * Starts at 1 and grows only with a non-empty successful page; reset puts it back to 1.
     */
    protected int pageIndex = 1;
    /** When false, the next page is asked for only after the user has scrolled the list. */
    protected boolean autoLoad = true;
    /**
     * Blocks a second request while one is outstanding; it is cleared by onDataLoaded and by
     * reset.
     */
    protected boolean loading = false;
    /**
     * True only during a fling; touch scrolling still binds rows fully.
     */
    protected boolean scrolling = false;
    protected String emptyText;
    protected int state = STATE_NORMAL;

    /**
     * Set by the first non-idle scroll state and never cleared, not even by reset.
     */
    private boolean userScrolled = false;
    private final TextView footer;
    private final List<OnScrollListener> listeners = new ArrayList<OnScrollListener>();

    public ScrollNotifier(Context context, ListView lv, String emptyText) {
        this.context = context;
        this.listView = lv;
        this.emptyText = emptyText;
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(0xff888888);
        // Truncated, not rounded: 12dp at density 2.625 gives 31 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed page is asked for again by tapping the footer.
                if (state == STATE_ERROR) {
                    loadNextPage();
                }
            }
        });
        if (lv != null) {
            // With a null ListView the footer is never shown and no scroll events arrive, so
            // paging runs only through explicit calls.
            lv.addFooterView(footer, null, false);
            lv.setOnScrollListener(this);
        }
        updateFooter();
    }

    public void addListener(OnScrollListener listener) {
        // Null and listeners already present are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        // Replaces every listener, and a null argument leaves none.
        listeners.clear();
        addListener(listener);
    }

    /** Asks for the first page. */
    public void startLoad() {
        reset();
        loadNextPage();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Always refreshes the footer; code that writes the state field directly calls
        // updateFooter itself.
        updateFooter();
    }

    public void showListEnd() {
        // Changes only the footer text, not the state.
        footer.setText("没有更多了");
        footer.setVisibility(View.VISIBLE);
    }

    protected void updateFooter() {
        switch (state) {
            case STATE_LOADING:
                footer.setText("正在加载…");
                break;
            case STATE_ERROR:
                footer.setText("加载失败，点击重试");
                break;
            case STATE_END:
                showListEnd();
                return;
            case STATE_EMPTY:
                footer.setText(emptyText == null || emptyText.length() == 0 ? "暂无内容" : emptyText);
                break;
            default:
                footer.setText("");
                break;
        }
        // Every state keeps the footer visible; in the normal state it just shows empty text.
        footer.setVisibility(View.VISIBLE);
    }

    /**
     * A page arrived (requestSuccess false: the request failed). An empty successful page ends the
     * list.
     */
    public void onDataLoaded(List<B> list, boolean requestSuccess) {
        // Cleared for every outcome, so a failed page can be asked for again.
        loading = false;
        if (!requestSuccess) {
            // On error the rows and pageIndex stay, so a retry asks for the same page.
            state = STATE_ERROR;
        } else if (list == null || list.isEmpty()) {
            // An empty first page gives STATE_EMPTY, and an empty page after earlier rows gives
            // STATE_END.
            state = dataList.isEmpty() ? STATE_EMPTY : STATE_END;
        } else {
            dataList.addAll(list);
            pageIndex++;
            state = STATE_NORMAL;
        }
        updateFooter();
        notifyDataSetChanged();
    }

    protected void reset() {
        loading = false;
        dataList.clear();
        pageIndex = 1;
        state = STATE_NORMAL;
        updateFooter();
        notifyDataSetChanged();
    }

    protected void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        // The state is set before onLoadMore, so an answer delivered synchronously inside
        // onLoadMore overrides it.
        setState(STATE_LOADING);
        onLoadMore();
    }

    /** Asks for page pageIndex; the answer comes back through onDataLoaded. */
    protected void onLoadMore() {
    }

    /** Asks for the list again from its first page. */
    protected void onPullRefresh() {
        reset();
        loadNextPage();
    }

    @Override
    public int getCount() {
        // Counts data rows only; the ListView adds the footer on top of this.
        return dataList.size();
    }

    @Override
    public B getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        // A holder is created once per new row view and kept in its tag, and recycled views get it
        // back by a cast.
        if (convertView == null) {
            convertView = createItemView();
            holder = createItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        B model = getItem(position);
        // bindCommon runs for every row, then one of the two bind methods depending on the fling
        // state.
        bindCommon(holder, model, position);
        if (scrolling) {
            bindDataWhileScrolling(holder, model, position);
        } else {
            bindData(holder, model, position);
        }
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean wasScrolling = scrolling;
        // Only SCROLL_STATE_FLING counts as scrolling.
        scrolling = scrollState == SCROLL_STATE_FLING;
        if (scrollState != SCROLL_STATE_IDLE) {
            userScrolled = true;
        }
        // Rows bound lightly during a fling get their full data once it stops.
        if (wasScrolling && !scrolling) {
            // Rows bound during the fling are rebound fully once it stops.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Iterates a copy, so listeners can be added or cleared during dispatch.
        for (OnScrollListener listener : new ArrayList<OnScrollListener>(listeners)) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // totalItemCount includes the footer: with first 15, visible 6 and total 21, 15 + 6 >= 21,
        // so the end is in view.
        boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        // An empty list never loads from scrolling, so the first page comes only from startLoad,
        // onPullRefresh or a retry; with autoLoad off, a user scroll is also needed.
        if (atEnd && state == STATE_NORMAL && !dataList.isEmpty() && (autoLoad || userScrolled)) {
            loadNextPage();
        }
    }

    protected abstract View createItemView();

    protected abstract H createItemHolder(View v);

    protected abstract void bindCommon(H holder, B model, int i);

    /**
     * Called instead of bindData while a fling is in progress.
     */
    protected abstract void bindDataWhileScrolling(H holder, B model, int i);

    protected abstract void bindData(H holder, B model, int i);
}
