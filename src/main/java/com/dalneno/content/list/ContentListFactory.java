/*
 * Builds ContentListAdapters that differ only in page source, page size and whether loading is
 * enabled, all starting at page 1. Each call creates a new PagedLoader over a source from
 * PageSourceFactory and wraps it in an adapter. Callers then start loading themselves.
 */
package com.dalneno.content.list;

import android.content.Context;
import android.widget.ListView;

import com.dalneno.content.model.ResourceItem;
import com.dalneno.content.paging.PageSourceFactory;
import com.dalneno.content.paging.PagedLoader;
import com.dalneno.content.paging2.PageLoader;

public class ContentListFactory {

    public static ContentListAdapter createPagedAdapter(Context context, ListView listView, int pageId, int sourceType) {
        // This is the only factory method that uses the category 1 source.
        PageLoader<ResourceItem> pageSource = PageSourceFactory.createCategory1Source(context);
        PagedLoader<ResourceItem> loader = new PagedLoader<ResourceItem>(pageSource);
        loader.setPageSize(30);
        loader.setStartPage(1);

        return new ContentListAdapter(context, listView, loader, pageId, sourceType);
    }

    public static ContentListAdapter createPagedAdapterWithoutAutoLoad(Context context, ListView listView, int pageId, int sourceType) {
        PageLoader<ResourceItem> pageSource = PageSourceFactory.createCategory2Source(context);
        PagedLoader<ResourceItem> loader = new PagedLoader<ResourceItem>(pageSource);
        // Three items per page, over the same category 2 source that createLocalPagedAdapter uses.
        loader.setPageSize(3);
        loader.setStartPage(1);

        ContentListAdapter adapter = new ContentListAdapter(context, listView, loader, pageId, sourceType);
        adapter.setLoadEnabled(false);

        return adapter;
    }

    public static ContentListAdapter createLocalPagedAdapter(Context context, ListView listView, int pageId, int sourceType) {
        // The same source as the method above, but with thirty items per page and loading left
        // enabled.
        PageLoader<ResourceItem> pageSource = PageSourceFactory.createCategory2Source(context);
        PagedLoader<ResourceItem> loader = new PagedLoader<ResourceItem>(pageSource);
        loader.setPageSize(30);
        loader.setStartPage(1);

        return new ContentListAdapter(context, listView, loader, pageId, sourceType);
    }


}
