/*
 * Supplies the fortune grid's cells from an internal list that the screen fills with addItem and
 * empties with clearItems. The grid redraws only after the usual notifyDataSetChanged. Each cell
 * is a vertical LinearLayout of an ImageView over a TextView, built once and then reused through
 * convertView.
 */
package com.ralrazo.UI.fortune;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the fortune attention grid: each fortune's icon over its name and the choice made
 * for it. The screen given hears the cell taps through the grid.
 */
class FortuneAdapter extends BaseAdapter {
	private final Context context;
	private final List<FortuneItem> items = new ArrayList<FortuneItem>();

	FortuneAdapter(Context context, AdapterView.OnItemClickListener listener) {
		this.context = context;
	}

	void addItem(FortuneItem item) {
		items.add(item);
	}

	void clearItems() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null rather than throwing, whereas getView indexes the
		// list directly.
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is taken to be a cell built below, so child 0 is the image and child 1
		// is the text.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			cell.addView(new ImageView(context));
			cell.addView(new TextView(context));
		}
		// The name and the value are joined with no separator, so name "X" and value "Y" show
		// "XY".
		FortuneItem item = items.get(position);
		((ImageView) cell.getChildAt(0)).setImageResource(item.icon);
		((TextView) cell.getChildAt(1)).setText(item.name + item.value);
		return cell;
	}
}
