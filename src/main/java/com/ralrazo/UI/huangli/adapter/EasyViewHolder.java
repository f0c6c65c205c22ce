/*
 * Per-row helper that registers itself as the row view's tag when it is constructed. findView
 * remembers each child lookup by id, so repeated binds skip findViewById. setTag and getTag keep
 * values by id in a separate map and do not touch the View tags.
 */
package com.ralrazo.UI.huangli.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class EasyViewHolder {
	
	private View itemView;
	private SparseArray<View> viewCache;
	private SparseArray<Object> tagCache;
	
	public EasyViewHolder(View itemView) {
		this.itemView = itemView;
		this.itemView.setTag(this);
		this.viewCache = new SparseArray<View>();
		this.tagCache = new SparseArray<Object>();
	}
	
	public View getItemView() {
		return itemView;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		View view = viewCache.get(id);
		// A missing id is stored as null, so the lookup runs again on every call.
		if (null == view) {
			view = itemView.findViewById(id);
			viewCache.put(id, view);
		}
		return (T)view;
	}

	public void setText(int id, CharSequence txt) {
		// The cast is unchecked, so an id that names a view other than a TextView throws
		// ClassCastException here.
		TextView txtView = findView(id);
		if (null != txtView) {
			txtView.setText(txt);
		}
	}
	
	public void setTag(int id, Object val) {
		tagCache.put(id, val);
	}
	
	public Object getTag(int id) {
		return tagCache.get(id);
	}
}
