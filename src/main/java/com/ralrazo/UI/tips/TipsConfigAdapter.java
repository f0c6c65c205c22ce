package com.ralrazo.UI.tips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrazo.CommData.TipsGroup;

import java.util.List;

/** The tip groups of UIPopTipsConfigAty, each with the check box that switches it on or off. */
class TipsConfigAdapter extends BaseAdapter {
	private final Context context;
	private final UIPopTipsConfigAty owner;
	private final List<TipsGroup> groups;

	TipsConfigAdapter(Context context, UIPopTipsConfigAty owner, List<TipsGroup> groups) {
		this.context = context;
		this.owner = owner;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return groups.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TipsViewHolder holder = convertView == null ? new TipsViewHolder(context) : (TipsViewHolder) convertView.getTag();
		TipsGroup group = groups.get(position);
		holder.name.setText(group.name);
		// The listener is removed while the stored state is shown, so binding saves nothing.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setTag(group);
		holder.checkBox.setChecked(group.show);
		holder.checkBox.setOnCheckedChangeListener(owner.checkedChangeListener);
		return holder.row;
	}
}
