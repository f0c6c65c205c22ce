/*
 * Keeps the paging state for one source. loadPage marks a load as running and calls the source on
 * a ThreadUtil worker with the page number to fetch. The source answers through onPageResult,
 * which merges the page into items. finishLoad then advances pageIndex and posts the callback,
 * after which another load may start. A refresh restarts from startPage and replaces the list once
 * a non-empty page arrives.
 */
package com.dalneno.content.paging;

import android.os.Handler;
import android.os.Looper;

import com.dalneno.content.paging2.PageLoader;
import com.dalneno.sdk.common.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers pages into one list with duplicates removed. Only one load runs at a time, on
 * ThreadUtil. Callbacks are posted to the Looper of the thread that built this loader, so it must
 * be created on a Looper thread.
 */
public class PagedLoader<T> {
    private PageLoader<T> source;

    private List<T> items = new ArrayList<>();
    private List<T> cachedItems;
    private PageCallback<T> callback;
    /**
     * Items that the latest load added; reset to empty at each loadPage.
     */
    private List<T> newItems = new ArrayList<>();
    private int pageSize = 20;
    /**
     * Next page number to request; only a non-empty page advances it.
     */
    private int pageIndex = 0;
    private int startPage = 0;
    private boolean exhausted;
    protected boolean isLoading;
    private boolean refresh;
    private Handler handler = new Handler();

    public PagedLoader(PageLoader<T> source) {
        this.source = source;
    }

    public PageLoader getSource() {
        return source;
    }

    public PagedLoader<T> setStartPage(int startPage) {
        this.startPage = startPage;
        return this;
    }

    public void setCallback(PageCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * A null or empty page ends paging: pageIndex stays where it was, and even on a refresh the
     * old items are not cleared. This path runs on whatever thread calls it.
     */
    public void onPageResult(List<T> result) {
        if (result == null || result.isEmpty()) {
            if (getCachedItems() != null && !getCachedItems().isEmpty()) {
                items.addAll(getCachedItems());
                newItems.addAll(getCachedItems());
            }
            finishLoad(true);
            return;
        }
        final List<T> page = result;
        // The merge runs on the handler's thread, where the list is read: at once when called
        // there, else posted to it.
        Runnable merge = new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    items.clear();
                    // After a refresh with startPage 1, page 1 is merged here and finishLoad then
                    // sets pageIndex to 2.
                    pageIndex = startPage;
                }
                newItems = new ArrayList<>();
                for (T item : page) {
                    // Duplicates are found with equals, one linear search per item. A page whose
                    // items are all known still counts as a successful, non-exhausted load with no
                    // new items.
                    if (!items.contains(item)) {
                        newItems.add(item);
                        items.add(item);

                    }
                }
                finishLoad(false);
            }
        };
        if (Looper.myLooper() == handler.getLooper()) {
            merge.run();
        } else {
            handler.post(merge);
        }
    }

    public void setExhausted(boolean exhausted) {
        this.exhausted = exhausted;
    }

    public List<T> getItems() {
        return items;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * A call made while a load is running is dropped without notice; synchronized keeps two
     * concurrent callers from both starting a load.
     */
    public synchronized void loadPage(boolean refresh) {
        if (!isLoading) {
            isLoading = true;
            exhausted = false;
            newItems = new ArrayList<>();
            this.refresh = refresh;
            ThreadUtil.executeCached(new Runnable() {
                @Override
                public void run() {
                    int curIndex = pageIndex;
                    // A refresh always asks for startPage; otherwise pageIndex is read on the
                    // worker when the task runs.
                    int startIndex = refresh ? startPage : curIndex;

                    source.load(PagedLoader.this, startIndex, getPageSize());
                }
            });

        }
    }

    public List<T> getNewItems() {
        return newItems;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Within this class it is called with true only when a page comes back empty, so the same page
     * is requested again on the next load.
     */
    public void finishLoad(boolean exhausted) {
        this.exhausted = exhausted;
        if (!this.exhausted) {
            this.pageIndex++;
        }
        // callback is delivered on the handler's thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPageLoaded(PagedLoader.this, refresh);
                }
                // isLoading is cleared only after the callback returns, so a loadPage called from
                // inside onPageLoaded is ignored.
                isLoading = false;
            }
        });
    }

    public int getStartPage() {
        return startPage;
    }

    public interface PageCallback<DATA> {

        void onPageLoaded(PagedLoader<DATA> loader, boolean refresh);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isExhausted() {
        return this.exhausted;
    }

    public List<T> getCachedItems() {
        return cachedItems;
    }
}
