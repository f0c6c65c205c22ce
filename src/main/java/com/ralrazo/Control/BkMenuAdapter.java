package com.ralrazo.Control;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The rows of the background item menu ("应用", and "删除" for pictures of the user's own). */
public class BkMenuAdapter extends ArrayAdapter<String> {

	public BkMenuAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	public void setItems(List<String> items) {
		clear();
		addAll(items);
	}
}
