/*
 * Keeps records as a Gson JSON list under one preferences key. create loads them once and shows
 * their names in the same order, so a tapped row position indexes the loaded list directly.
 * saveRecord loads and rewrites the whole list, so an already open popup does not see records
 * saved after it was created.
 */
package com.ralrazo.Ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrazo.CommData.DivineRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of the people entered before in the divination and name tools, newest first; a tap
 * hands the record to the listener. The records are kept in the tools' "divine" preferences.
 */
public class HistoryPopup extends PopupWindow implements AdapterView.OnItemClickListener {
	private static final String PREFS = "divine";
	private static final String KEY_HISTORY = "divine_history";
	/**
	 * On save, entries beyond this many are cut from the end, where the oldest are kept.
	 */
	private static final int MAX_RECORDS = 10;

	/**
	 * Same order as the names shown, so a row position selects its record.
	 */
	private final List<DivineRecord> records;
	private ContactPickListener listener;

	private HistoryPopup(ListView list, int width, int height, List<DivineRecord> records) {
		super(list, width, height, true);
		this.records = records;
		// A background drawable together with outside touch lets a tap outside the popup close it.
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);
	}

	public static HistoryPopup create(Activity activity, int width, int height) {
		List<DivineRecord> records = loadRecords(activity);
		List<String> names = new ArrayList<String>();
		for (DivineRecord record : records) {
			names.add(record.name);
		}
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		HistoryPopup popup = new HistoryPopup(list, width, height, records);
		list.setOnItemClickListener(popup);
		return popup;
	}

	public void setListener(ContactPickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		if (listener != null) {
			listener.onRecordSelected(records.get(position));
		}
	}

	/** Puts the record first in the history, in place of an earlier one of the same name. */
	public static void saveRecord(Context context, DivineRecord record) {
		// Records without a name are ignored, since the name is what identifies an entry.
		if (record == null || record.name == null || record.name.length() == 0) {
			return;
		}
		List<DivineRecord> records = loadRecords(context);
		// Walks backwards so removing an entry does not shift entries not yet checked. Every match
		// is removed, not just the first.
		for (int i = records.size() - 1; i >= 0; i--) {
			if (record.name.equals(records.get(i).name)) {
				records.remove(i);
			}
		}
		records.add(0, record);
		// With a limit of 10, saving an eleventh distinct name drops the last entry in the list.
		while (records.size() > MAX_RECORDS) {
			records.remove(records.size() - 1);
		}
		// commit writes synchronously, so a loadRecords call right after sees the new list.
		prefs(context).edit().putString(KEY_HISTORY, new Gson().toJson(records)).commit();
	}

	/**
	 * Never returns null. A missing key, JSON that fails to parse, or a null parse result all give
	 * an empty list, which saveRecord then fills.
	 */
	static List<DivineRecord> loadRecords(Context context) {
		String json = prefs(context).getString(KEY_HISTORY, null);
		List<DivineRecord> records = null;
		if (json != null) {
			try {
				records = new Gson().fromJson(json, new TypeToken<List<DivineRecord>>() {}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return records != null ? records : new ArrayList<DivineRecord>();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
