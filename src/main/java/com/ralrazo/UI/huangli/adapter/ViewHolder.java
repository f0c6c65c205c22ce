/*
 * Attaches itself to a row view as that view's tag and caches child views by id, so repeated
 * binding of the same row skips the view-tree search. It also keeps its own store of objects keyed
 * by view id, separate from the views' own tags.
 */
package com.ralrazo.UI.huangli.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 适配器map tag
 */
public class ViewHolder {
    private View itemView;
    private SparseArray<View> views;
    private SparseArray<Object> tags;

    /**
     * 初始化
     */
    public ViewHolder(View itemView) {
        this.itemView = itemView;
        // The adapter's getView gets the holder back from a recycled row through this tag.
        this.itemView.setTag(this);
        views = new SparseArray<View>();
        tags = new SparseArray<Object>();
    }

    /**
     * 获取item view
     */
    public View getItemView() {
        return itemView;
    }

    /**
     * 查找item上的子view，并加入缓存
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A null result is stored too, but get cannot tell it apart from an absent key, so a
            // missing id is searched again on each call.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned.
        return (T) view;
    }

    /**
     * 设置文本显示
     */
    public void setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        // An id with no matching view is skipped silently.
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * 为指定viewid设置tag
     */
    public void setTag(int viewId, Object tag) {
        tags.put(viewId, tag);
    }

    /**
     * 取指定viewid的tag
     */
    public Object getTag(int viewId) {
        return tags.get(viewId);
    }

}
