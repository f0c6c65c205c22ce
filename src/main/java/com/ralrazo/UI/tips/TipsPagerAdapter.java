package com.ralrazo.UI.tips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.nd.calendar.logic.TipsManager;
import com.ralrazo.UI.CalendarApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The tips of one group on a page of UIPopTipsManagerAty, each with its on/off check box. Changes
 * are kept here until saveConfig; with saveDate false (a preview) they are never stored.
 */
class TipsPagerAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	private final Context context;
	private final List<TipsManager.Tip> tips;
	private final boolean saveDate;
	private boolean changed;

	TipsPagerAdapter(Context context, List<TipsManager.Tip> tips, boolean saveDate) {
		this.context = context;
		this.tips = tips;
		this.saveDate = saveDate;
	}

	/** Writes the page's changes; sync writes on the calling thread, otherwise on a new one. */
	void saveConfig(boolean sync) {
		if (!changed || !saveDate) {
			return;
		}
		changed = false;
		final TipsManager manager = ((CalendarApp) context.getApplicationContext()).getTipsManager();
		final List<TipsManager.Tip> copy = new ArrayList<TipsManager.Tip>(tips);
		if (sync) {
			manager.saveTipsShown(context, copy);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					manager.saveTipsShown(context, copy);
				}
			}).start();
		}
	}

	/** Switches every tip of the page back on. */
	void reset() {
		for (TipsManager.Tip tip : tips) {
			if (!tip.show) {
				tip.show = true;
				changed = true;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tips.size();
	}

	@Override
	public Object getItem(int position) {
		return tips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return tips.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TipsViewHolder holder = convertView == null ? new TipsViewHolder(context) : (TipsViewHolder) convertView.getTag();
		TipsManager.Tip tip = tips.get(position);
		holder.name.setText(tip.name);
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setTag(tip);
		holder.checkBox.setChecked(tip.show);
		holder.checkBox.setOnCheckedChangeListener(this);
		holder.row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.checkBox.setChecked(!holder.checkBox.isChecked());
			}
		});
		return holder.row;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		TipsManager.Tip tip = (TipsManager.Tip) button.getTag();
		if (tip != null && tip.show != isChecked) {
			tip.show = isChecked;
			changed = true;
		}
	}
}
