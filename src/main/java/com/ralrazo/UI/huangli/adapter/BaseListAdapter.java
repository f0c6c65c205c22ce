/*
 * Keeps its own list of items and serves them to an Android list view, inflating each row from one
 * layout resource. getView reuses a recycled row when it gets one; otherwise createView inflates a
 * row and attaches a ViewHolder as its tag. In both cases the holder is read back from the tag and
 * passed with the item to the subclass's bindView. setItems replaces the list contents and tells
 * the view to redraw.
 */
package com.ralrazo.UI.huangli.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类适配器
 */
public abstract class BaseListAdapter<T> extends
        com.ralrazo.base.BaseListAdapter {

    /**
     * The adapter's own list, filled by copying the caller's elements, so later changes to the
     * caller's list are not seen until setItems is called again.
     */
    protected List<T> items = new ArrayList<T>();
    protected int layoutId;
    protected LayoutInflater inflater;

    public BaseListAdapter(List<T> items) {
        setItems(items);
    }

    public BaseListAdapter(List<T> items, int layoutId) {
        // The one-argument constructor leaves layoutId at 0, so a subclass using it must set
        // layoutId before any row is created.
        this(items);
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay tied to an item after setItems changes the
        // contents.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = createView(position, parent);
        }
        // A recycled row must be one this adapter created, since its tag is cast to ViewHolder.
        ViewHolder vh = (ViewHolder) view.getTag();
        T item = items.get(position);
        bindView(vh, position, item);
        return view;
    }

    protected View createView(int position, ViewGroup parent) {
        if (inflater == null) {
            // Created once from the first parent's context and reused for every later row.
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(layoutId, null);
        // ViewHolder sets itself as the view's tag
        new ViewHolder(view);
        return view;
    }

    public void setItems(List<T> list) {
        // A null list leaves the adapter empty rather than failing.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 对子类实现对viewholder的绑定，得到view热区，视图部分内容
     */
    protected abstract void bindView(ViewHolder holder, int position,
            T item);
}
