/*
 * Binds each WarningInfo to a recycled row and caches the row's views in a WarningViewHolder tag,
 * so findViewById runs only when a row is inflated. Every bind folds the guide again, so a guide
 * opened in one row does not appear in another row that reuses its view.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.WarningInfo;
import com.ralrazo.UI.R;

import java.util.ArrayList;

/**
 * The warnings of a city, one row each; the guide is folded until its toggle row is tapped
 * (UIWarningAty.onItemClick).
 */
public class WarningListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty rather than null. setData may still pass null, and getCount treats that as no
	 * rows.
	 */
	private ArrayList<WarningInfo> warnings = new ArrayList<WarningInfo>();

	public WarningListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself and does not call notifyDataSetChanged, so the caller must do
	 * that for the list to redraw.
	 */
	public void setData(ArrayList<WarningInfo> warnings) {
		this.warnings = warnings;
	}

	@Override
	public int getCount() {
		return warnings == null ? 0 : warnings.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes a non-null list and a position in range.
		return warnings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WarningViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.warning_list_item, parent, false);
			holder = new WarningViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.warning_detail_title);
			holder.content = (TextView) convertView.findViewById(R.id.warning_detail_content);
			holder.time = (TextView) convertView.findViewById(R.id.warning_public_time);
			holder.guideToggle = (TextView) convertView.findViewById(R.id.warning_defence_title);
			holder.guideView = convertView.findViewById(R.id.warning_defence_content);
			convertView.setTag(holder);
		} else {
			holder = (WarningViewHolder) convertView.getTag();
		}
		WarningInfo warning = warnings.get(position);
		holder.title.setText(warning.getWeather());
		holder.content.setText(warning.getContent());
		holder.time.setText(warning.getTime());
		((TextView) holder.guideView).setText(warning.getGuide());
		// Folded on every bind, including reused rows, so an unfolded state is never carried to
		// another warning.
		holder.guideView.setVisibility(View.GONE);
		holder.guideToggle.setText("[查看防范指南]");
		// The toggle is hidden when the guide is blank after trimming; for example "  " trims to
		// empty. getGuide must not return null, because trim is called on it.
		holder.guideToggle.setVisibility(TextUtils.isEmpty(warning.getGuide().trim()) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
