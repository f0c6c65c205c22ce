package com.dalneno.content.feed;

import android.content.Context;

import com.dalneno.content.api.XimalayaApi;
import com.dalneno.content.model.ResourceItem;
import com.dalneno.content.util.JumpRouter;

import java.util.List;

/**
 * The content feed as other parts of the app show it (news cards): a page of items, and the screen
 * an item opens.
 */
public class FeedHelper {

    /** One page of the feed of content type conType; call it off the main thread. Null on failure. */
    public static List<ResourceItem> loadFeed(Context context, int conType, int pageNo, int pageSize) {
        return XimalayaApi.fetchItemList(context, conType, pageNo, pageSize);
    }

    public static void onItemClick(Context context, ResourceItem item) {
        JumpRouter.route(context, item);
    }
}
