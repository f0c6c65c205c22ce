/*
 * Shows one list row per AlarmInfo, with the alarm time, the repeat text and two optional markers
 * driven by the vibrate and five-model flags. The row checkbox writes the new working state back
 * through WidgetDataManager's AppDataStore. Tapping a row opens UIAlarmSetAty to edit that alarm.
 * Rows are recycled through AlarmViewHolder tags, so getView has to reset every view and listener
 * on each bind. setAlarms holds the caller's list by reference.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.UI.Alarm.UIAlarmSetAty;
import com.ralrazo.UI.R;
import com.ralrazo.adapter.BaseListAdapter;

import java.util.List;

public class AlarmListAdapter extends BaseListAdapter {

	private List<AlarmInfo> alarms;
	private Context context;
	/**
	 * Filled in setAlarmEnabled with the shared WidgetDataManager singleton, and null until the
	 * first toggle.
	 */
	public WidgetDataManager dataManager = null;

	public AlarmListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return alarms != null ? alarms.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		// Indices at or past the end, and a null list, both yield null rather than an exception.
		return alarms != null && i < alarms.size() ? alarms.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		final AlarmViewHolder holder;
		final AlarmInfo info = (AlarmInfo) getItem(i);
		// The first use of a row inflates the layout and caches its child views in a holder stored
		// as the view's tag. Recycled rows reuse that holder instead of repeating findViewById.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_alarm_setting, viewgroup, false);
			holder = new AlarmViewHolder();
			holder.weekDayView = ((TextView) view.findViewById(R.id.tvAlarmWeekDay));
			holder.timeView = ((TextView) view.findViewById(R.id.tvTime));
			holder.enabledBox = ((CheckBox) view.findViewById(R.id.cbAlarm));
			holder.methodView = ((TextView) view.findViewById(R.id.tvAlarmMethod));
			holder.fiveView = ((TextView) view.findViewById(R.id.tvFive));
			view.setTag(holder);
		} else {
			holder = (AlarmViewHolder) view.getTag();
		}

		// Hour and minute are stored as strings and parsed before padding, so "7" and "5" become
		// "07:05". A non-numeric value throws NumberFormatException here.
		holder.timeView.setText(String.format("%02d:%02d", new Object[] { Integer.valueOf(Integer.parseInt(info.getHourTime())),
				Integer.valueOf(Integer.parseInt(info.getMinTime())) }));
		// Cleared before setChecked so that restoring a recycled row's state does not fire the
		// previous row's listener and write a wrong state to the store.
		holder.enabledBox.setOnCheckedChangeListener(null);
		// Working state "0" means off, and any other value, including "1" and "2", shows as
		// checked.
		if (!info.getIsWorking().equals("0")) {
			holder.enabledBox.setChecked(true);
		} else {
			holder.enabledBox.setChecked(false);
		}
		if (info.getIsVibrate().equals("1")) {
			holder.methodView.setVisibility(View.VISIBLE);
		} else {
			holder.methodView.setVisibility(View.GONE);
		}

		if (info.getIsFiveModel().equals("1")) {
			holder.fiveView.setVisibility(View.VISIBLE);
		} else {
			holder.fiveView.setVisibility(View.GONE);
		}

		// "2" marks an enabled alarm with no weekdays, which gets a fixed one-time label instead
		// of the weekday text.
		if (info.getIsWorking().equals("2")) {
			holder.weekDayView.setText("不重复");
		} else {
			String weekStr = UIAlarmSetAty.getWeekText("", info.getWeek());
			holder.weekDayView.setText(weekStr);
		}
		holder.enabledBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
				setAlarmEnabled(info, flag);
			}
		});
		// Opens the editor with isnew=false and this row's AlarmInfo. NEW_TASK lets startActivity
		// work when the held context is not an Activity.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context, UIAlarmSetAty.class);
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("isnew", false);
				mBundle.putSerializable("item", info);
				mIntent.putExtras(mBundle);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}
		});
		return view;
	}

	/**
	 * Enabling sets "2" when no weekdays are chosen and "1" otherwise. Disabling sets "0".
	 * updateAlarm is then called in both cases.
	 */
	protected void setAlarmEnabled(AlarmInfo info, boolean flag) {
		// The AlarmInfo is changed in place, so the row's data object already carries the new
		// state when the store update runs.
		dataManager = WidgetDataManager.getInstance(context);
		if (flag) {
			if (info.getWeek().equals(""))
				info.setIsWorking("2");
			else
				info.setIsWorking("1");
		} else {
			info.setIsWorking("0");
		}
		dataManager.getAppDataStore().updateAlarm(info);
	}

	public void setAlarms(List<AlarmInfo> list) {
		alarms = list;
	}

	/**
	 * Caches the five child views of one row layout so that recycled rows skip the lookups.
	 */
	private static class AlarmViewHolder {

		public TextView weekDayView;
		public TextView timeView;
		public CheckBox enabledBox;
		public TextView methodView;// 闹铃方式
		public TextView fiveView;

	}

}
