/*
 * Shows ResourceItem rows in a pull-to-refresh list and fetches them through a PagedLoader, with
 * the adapter registered as that loader's callback. Both pull refresh and load-more call loadPage
 * on the loader. Each result arrives in onPageLoaded, which updates the rows and passes the batch
 * to any items listener. Each row's view and binder come from ItemFactory based on the item. A
 * click is reported to AnalysisReporter with the page id and source type, then routed with
 * JumpRouter.
 */
package com.dalneno.content.list;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.dalneno.common_list_view.ItemBinder;
import com.dalneno.common_list_view.PullAdapter;
import com.dalneno.content.item.adapter.ItemFactory;
import com.dalneno.content.model.ResourceItem;
import com.dalneno.content.paging.PagedLoader;
import com.dalneno.content.util.AnalysisReporter;
import com.dalneno.content.util.JumpRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter
 */
public class ContentListAdapter extends PullAdapter<ResourceItem, ItemBinder<ResourceItem>> implements PagedLoader.PageCallback<ResourceItem> {


    public interface OnRefreshListener{
        void onRefresh();
    }
    public interface OnItemsLoadedListener{
        void onItemsLoaded(List<ResourceItem> items);
    }

    private PagedLoader<ResourceItem> dataLoader;
    private OnRefreshListener refreshListener;
    private OnItemsLoadedListener itemsListener;
    /**
     * pageId and sourceType are used only as the first two values of each click report.
     */
    private int pageId;
    private int sourceType;

    public ContentListAdapter(Context context, ListView listView, PagedLoader<ResourceItem> loader, int pageId, int sourceType) {
        super(context, listView);
        this.pageId = pageId;
        this.sourceType = sourceType;
        bindDataLoader(loader);
    }

    private void bindDataLoader(PagedLoader<ResourceItem> loader) {
        this.dataLoader = loader;
        this.dataLoader.setCallback(this);
    }


    @Override
    public void onPageLoaded(PagedLoader<ResourceItem> loader, boolean success) {
        List<ResourceItem> newItems = loader.getNewItems();
        // A non-empty batch is appended. When success is true, the existing rows are cleared
        // first, so the list then holds only this batch.
        if (newItems != null && newItems.isEmpty() == false) {
            if (success) {
                items.clear();
            }
            appendData(newItems, noMoreData,0);
            notifyDataSetChanged();
        }
        else{
            // A null or empty batch, whether successful or not, sets noMoreData and appends an
            // empty list carrying that flag.
            noMoreData = true;
            appendData(new ArrayList<ResourceItem>(), noMoreData,0);
            notifyDataSetChanged();
        }

        if(itemsListener != null) {
            // The listener receives the raw batch, which may be null or empty.
            itemsListener.onItemsLoaded(newItems);
        }
    }

    @Override
    protected void bindData(ItemBinder<ResourceItem> holder, ResourceItem item, int position) {
        dispatchItem(item, holder, position, true);
    }

    @Override
    protected void bindDataWhileScrolling(ItemBinder<ResourceItem> holder, ResourceItem item, int position) {
        dispatchItem(item, holder, position, false);
    }

    @Override
    protected View createView(int position) {
        ResourceItem item = getItem(position);

        return ItemFactory.createItemView(context, item);
    }

    @Override
    protected ItemBinder<ResourceItem> createHolder2(View convertView, int position) {
        ResourceItem item = getItem(position);

        return ItemFactory.createItemBinder(context, item, convertView);
    }

    @Override
    public int getViewTypeCount() {
        // This must cover every value getItemViewType returns, which is 0 or 1.
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        ResourceItem item = getItem(position);
        if(item != null){
            // conType 1 maps to type 0 and conType 2 to type 1. Any other value, or a null item,
            // falls back to 0, so for example conType 3 reuses conType 1 views.
            switch(item.getConType()){
                case 1:
                    return 0;
                case 2:
                    return 1;
                default:
                    break;
            }
        }
        return 0;
    }


    /** The first page (the list empty) is loaded as a refresh, so it asks for the loader's start page. */
    @Override
    protected void onLoadMore() {
        dataLoader.loadPage(items.isEmpty());
    }

    @Override
    protected void onPullRefresh() {
        // The refresh listener is told right after the request is issued, not when the page
        // arrives.
        super.onPullRefresh();
        dataLoader.loadPage(true);
        if(refreshListener != null){
            refreshListener.onRefresh();
        }
    }

    /**
     * isNormal is false while the list scrolls fast (a light bind). A null item or holder is ignored.
     */
    private void dispatchItem(ResourceItem item, ItemBinder<ResourceItem> holder, int position, boolean isNormal) {
        if(item == null || holder == null){
            return;
        }

        holder.bind(item, position, isNormal);
    }


    @Override
    protected void bindCommon(ItemBinder<ResourceItem> holder, ResourceItem item, int position) {
    }

    @Override
    protected void onListItemClick(View v, int position) {
        ResourceItem track = getItem(position);
        if (track != null) {
            // The item's ids are cast to int for the report, and routing happens only after
            // reporting.
            AnalysisReporter.reportClick(context,pageId,sourceType,(int)track.getResId(),(int)track.getResType(),(int)track.getSourceId());
            JumpRouter.route(context, track);
        }
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setItemsListener(OnItemsLoadedListener itemsListener) {
        this.itemsListener = itemsListener;
    }
}
