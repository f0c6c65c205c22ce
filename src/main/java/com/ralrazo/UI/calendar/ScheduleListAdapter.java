/*
 * Lists a raw list through the system's two-line row. Each item is cast to Schedule when its row
 * is drawn, so the list must hold only Schedule objects.
 */
package com.ralrazo.UI.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.todo.task.entity.Schedule;

import java.util.ArrayList;

/**
 * Rows of schedules: the name, and under it the start time ("全天" for an all-day schedule).
 */
class ScheduleListAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList items;

	ScheduleListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items == null ? new ArrayList() : items;
	}

	void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when there is no recycled view to reuse.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Schedule item = (Schedule) items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.name);
		// Shows the first 16 characters of start; a start shorter than that is also shown as
		// all-day.
		String time = item.isfullday || item.start.length() < 16 ? "全天" : item.start.substring(0, 16);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(time);
		return convertView;
	}
}
