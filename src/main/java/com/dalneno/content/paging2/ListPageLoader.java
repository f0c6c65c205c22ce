package com.dalneno.content.paging2;

import com.dalneno.content.paging.PagedLoader;

import java.util.List;

/**
 * A page source that fetches a page synchronously; PagedLoader already calls load off the main
 * thread.
 */
public abstract class ListPageLoader<T> extends BasePageLoader<T> {

    @Override
    public void load(PagedLoader<T> loader, int pageNo, int pageSize) {
        loader.onPageResult(fetchItems(loader, pageNo, pageSize));
    }

    protected abstract List<T> fetchItems(PagedLoader<T> loader, int pageNo, int pageSize);
}
