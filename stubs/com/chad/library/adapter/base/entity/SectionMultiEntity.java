// Stand-in for BaseRecyclerViewAdapterHelper's SectionMultiEntity: a section row whose items have several view types.
package com.chad.library.adapter.base.entity;

public abstract class SectionMultiEntity<T> extends SectionEntity<T> {

    public SectionMultiEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SectionMultiEntity(T t) {
        super(t);
    }

    /** The view type of an item row, as registered with the adapter's addItemType. */
    public abstract int getItemType();
}
