/*
 * Generic list adapter that keeps its own copy of the items and leaves binding to subclasses
 * through bindView. A row view is inflated from layoutId only when no view is given for reuse. An
 * EasyViewHolder attached as the view's tag carries cached lookups from one bind to the next.
 */
package com.ralrazo.UI.huangli.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.combase.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class EasyBaseAdapter<T> extends MyBaseAdapter {

	protected int layoutId;
	
	protected LayoutInflater inflater;
	
	/**
	 * setItems copies into this list, so later changes to the caller's list show up only after
	 * setItems is called again.
	 */
	protected List<T> items = new ArrayList<T>();
	
	/**
	 * This constructor leaves layoutId at 0, so a subclass using it must set layoutId or override
	 * createView before rows are created.
	 */
	public EasyBaseAdapter(List<T> items) {
		setItems(items);
	}
	
	public EasyBaseAdapter(List<T> items, int layoutId) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = createView(position, parent);
		}
		// The tag is the holder that EasyViewHolder's constructor set in createView. A view reused
		// from elsewhere must carry one too.
		EasyViewHolder holder = (EasyViewHolder)convertView.getTag();
		bindView(holder, position, items.get(position));
		return convertView;
	}
	
	protected View createView(int position, ViewGroup parent) {
		if (null == inflater) {
			inflater = LayoutInflater.from(parent.getContext());
		}
		
		View view = inflater.inflate(layoutId, null);
		// The constructor stores itself as the view's tag, so the reference is not kept here.
		new EasyViewHolder(view);
		return view;
	}
	
	public void setItems(List<T> items) {
		this.items.clear();
		// A null argument leaves the list empty, and getCount returns 0.
		if (null != items) {
			this.items.addAll(items);
		}
		
		notifyDataSetChanged();
	}
	
	protected abstract void bindView(EasyViewHolder holder, int position, T item);
}
