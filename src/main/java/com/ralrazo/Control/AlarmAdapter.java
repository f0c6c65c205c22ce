/*
 * List adapter that draws one row per AlarmInfo, showing its time, repeat days, vibrate and
 * five-mode markers, and an on/off checkbox. The list is supplied through setAlarms and read by
 * getCount, getItem and getView. Toggling a checkbox rewrites the item's isWorking code and saves
 * it through CalendarContext's user module. Tapping a row opens UIAlarmSetAty to edit that item.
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
import com.ralrazo.combase.MyBaseAdapter;

import java.util.List;

public class AlarmAdapter extends MyBaseAdapter {
	private Context context;
	private List<AlarmInfo> alarms;
	public CalendarContext calendarContext = null;

	public AlarmAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		// Until setAlarms is called the list is null, and the adapter reports zero rows.
		return alarms != null ? alarms.size() : 0;
	}

	public Object getItem(int arg0) {
		return alarms != null && arg0 < alarms.size() ? (AlarmInfo) alarms
				.get(arg0) : null;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private static class Holder {
		public TextView weekDay, time, method, five;
		public CheckBox checkBox;
	}

	public void setAlarms(List<AlarmInfo> alarms) {
		this.alarms = alarms;
	}

	public View getView(int arg0, View arg1, ViewGroup arg2) {
		final AlarmInfo info = (AlarmInfo) getItem(arg0);
		Holder holder;
		if (arg1 == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arg1 = layoutInflater.inflate(R.layout.item_alarm_setting, arg2,
					false);
			holder = new Holder();
			holder.weekDay = (TextView) arg1.findViewById(R.id.tvAlarmWeekDay);
			holder.time = (TextView) arg1.findViewById(R.id.tvTime);
			holder.checkBox = (CheckBox) arg1.findViewById(R.id.cbAlarm);
			holder.method = (TextView) arg1.findViewById(R.id.tvAlarmMethod);
			holder.five = (TextView) arg1.findViewById(R.id.tvFive);
			arg1.setTag(holder);
		} else {
			holder = (Holder) arg1.getTag();
		}

		// Hour and minute are stored as strings and parsed here, so "7" and "5" become "07:05". A
		// non-numeric value would throw NumberFormatException.
		holder.time.setText(String.format("%02d:%02d", Integer.parseInt(info.getHourTime())
				,Integer.parseInt(info.getMinTime())));
		// The old listener is removed before setChecked. Without this, binding a recycled row
		// would fire the previous item's listener and save a change the user never made.
		holder.checkBox.setOnCheckedChangeListener(null);
		// Any isWorking value other than "0", meaning both "1" and "2", shows as checked.
		if (!info.getIsWorking().equals("0")) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		if (info.getIsVibrate().equals("1")) {
			holder.method.setVisibility(View.VISIBLE);
		} else {
			holder.method.setVisibility(View.GONE);
		}
		if (info.getIsFiveModel().equals("1")) {
			holder.five.setVisibility(View.VISIBLE);
		} else {
			holder.five.setVisibility(View.GONE);
		}
		// An isWorking of "2" marks a one-off alarm and shows the no-repeat text. Otherwise the
		// week string is formatted by UIAlarmSetAty.formatWeek, starting from an empty prefix.
		if (info.getIsWorking().equals("2")) {
			holder.weekDay.setText("不重复");
		} else {
			String source = "";
			String showWeek = UIAlarmSetAty.formatWeek(source, info.getWeek());
			holder.weekDay.setText(showWeek);
		}
		// The listener is attached only after the checkbox state is set, so binding never triggers
		// a save.
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setAlarmWorking(info, isChecked);
					}
				});
		arg1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, UIAlarmSetAty.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isnew", false);
				bundle.putSerializable("item", info);
				intent.putExtras(bundle);
				// The adapter holds a plain Context that may not be an Activity, and starting an
				// activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return arg1;
	}

	
	/**
	 * Turns the checkbox state into an isWorking code. On with an empty week string gives "2", on
	 * with weekdays gives "1", and off gives "0". The changed item is then saved through the user
	 * module's updateAlarm.
	 */
	protected void setAlarmWorking(AlarmInfo item, boolean isChecked) {
		calendarContext = CalendarContext.getInstance(context);
		// "0" 关闭, "1" 按星期重复, "2" 不重复
		if (isChecked) {
			if (item.getWeek().equals("")) {
				item.setIsWorking("2");
			} else {
				item.setIsWorking("1");
			}
		} else {
			item.setIsWorking("0");
		}
		calendarContext.getUserModule().updateAlarm(item);
	}

}
