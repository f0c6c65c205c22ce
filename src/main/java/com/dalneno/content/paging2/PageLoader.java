package com.dalneno.content.paging2;

import com.dalneno.content.paging.PagedLoader;

/**
 * A source of pages. load asks for page pageNo of pageSize items and hands the page (null or empty
 * at the end) to loader.onPageResult, on any thread.
 */
public interface PageLoader<T> {
    void load(PagedLoader<T> loader, int pageNo, int pageSize);
}
