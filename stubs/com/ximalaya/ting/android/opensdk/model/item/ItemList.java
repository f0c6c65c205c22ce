// Stand-in for the Ximalaya open SDK's item list: one page of a content feed, each item naming the
// resource it opens.
package com.ximalaya.ting.android.opensdk.model.item;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private int contentType;
        private long resId;
        private long resType;
        private long sourceId;

        public int getContentType() {
            return contentType;
        }

        public long getResId() {
            return resId;
        }

        public long getResType() {
            return resType;
        }

        public long getSourceId() {
            return sourceId;
        }
    }
}
