// Stand-in for BaseRecyclerViewAdapterHelper's BaseItemDraggableAdapter; the app uses it as a plain list adapter
// (no caller turns dragging on).
package com.chad.library.adapter.base;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
