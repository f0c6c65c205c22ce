/*
 * Fills one NoScrollGridView with a list of HuangLiInfo entries through an ArrayAdapter subclass.
 * Each cell shows the entry's title, centred for virtual entries and in the layout's own gravity
 * otherwise. The separator is hidden on every fourth cell and on the last one. A tap on a
 * non-virtual cell opens UIHLiYiJiAty with the entry and the date given to setData, and sends an
 * analytics event.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.Ctrl.NoScrollGridView;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class YijiAllItemView {

	private int selectedIndex = -1;	
	private DateInfo date;
	private Context context;
	private NoScrollGridView gridView;
	
	public YijiAllItemView(Context context, View rootView) {
		this.context = context;
		gridView = (NoScrollGridView)rootView.findViewById(R.id.calendar_grid_yiji_all);
	}
	
	/**
	 * The date is kept in a field that the click listeners read when a tap happens, so calling
	 * setData again also changes the date used by older cells.
	 */
	public void setData(ArrayList<HuangLiInfo> data, DateInfo date) {
		this.date = date;
		// The resource id only reaches ArrayAdapter's default getView, which is overridden here.
		// Rows come from calendar_grid_yiji_item_all.
		YiJiAdapter adapter = new YiJiAdapter(context, R.layout.calendar_grid_yiji_item, data);
		gridView.setAdapter(adapter);
	}
	
	class YiJiAdapter extends ArrayAdapter<HuangLiInfo> {

		private LayoutInflater inflater;

		public YiJiAdapter(Context context, int textViewResourceId,
				List<HuangLiInfo> objects) {
			super(context, textViewResourceId, objects);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.calendar_grid_yiji_item_all, parent, false);
			}
			final HuangLiInfo info = getItem(position);
			TextView textView = (TextView)convertView.findViewById(R.id.calendar_grid_yiji_item_text);
			// The text view's own gravity is saved in its tag the first time it is bound. A
			// recycled view that a virtual entry centred can then return to it.
			if (textView.getTag() == null) {
				textView.setTag(textView.getGravity());
			}
			textView.setText(info.getTitle());
			if(info.getIsVirtual())
			{
				textView.setGravity(Gravity.CENTER);
			}
			else
			{
				textView.setGravity((Integer)textView.getTag());
			}
			Boolean b = false;
			// For positions 3, 7 and 11, and for the last position, position + 1 is a multiple of
			// four or equals the count, so the separator is hidden.
			if (position + 1 == getCount() || (position + 1) % 4 == 0) {
				b = true;
			}
			if(b)
			{
				convertView.findViewById(R.id.calendar_grid_yiji_item_line).setVisibility(View.GONE);
			}
			else
			{
				convertView.findViewById(R.id.calendar_grid_yiji_item_line).setVisibility(View.VISIBLE);
			}
			// A new listener is set on each bind so a recycled view acts on its current entry, not
			// the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!info.getIsVirtual()) {
						UIHLiYiJiAty.launch(context, 0, info, date);
						Analytics.submitEvent(context, 160210, info.getTitle());
					}
				}
			});
			return convertView;
		}
	}
}
