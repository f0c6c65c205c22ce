package com.ralrazo.UI.Alarm;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UIBase.UIBaseAty;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the weather voice alarms, one row "HH:MM" per stored alarm, newest first.
 */
public class UIAlarmListAty extends UIBaseAty {

	/** The stored alarms, newest first (the alarm store's query fills the list it is given). */
	public static List<AlarmInfo> loadAlarms(Context context) {
		List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
		try {
			WidgetDataManager.getInstance(context.getApplicationContext()).getAppDataStore().getDbHelper()
					.getAlarmStore().loadAlarms(alarms);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alarms;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> rows = new ArrayList<String>();
		for (AlarmInfo alarm : loadAlarms(this)) {
			rows.add(String.format("%02d:%02d", Integer.parseInt(alarm.getHourTime()),
					Integer.parseInt(alarm.getMinTime())));
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(list);
	}
}
