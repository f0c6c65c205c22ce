/*
 * Shows the repeat choices as a single-choice list and marks the row whose label equals
 * getRepeatText for the schedule. A tap writes that row's type and interval into the schedule,
 * tells the listener, then closes the popup.
 */
package com.ralrazo.UI.calendar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralrazo.UI.R;
import com.nd.todo.task.entity.Schedule;

/**
 * Picks the repeat rule of a schedule: repeat_type 1 none, 2 weekly (interval 2 every week,
 * otherwise weekdays), 3 monthly, 4 yearly. The pick is written into the schedule and the
 * listener is told.
 */
class RepeatPopup extends PopupWindow implements AdapterView.OnItemClickListener {

	/**
	 * Parallel to INTERVALS and LABELS: row i sets repeat_type TYPES[i] and interval INTERVALS[i].
	 */
	private static final int[] TYPES = { 1, 2, 2, 3, 4 };
	private static final int[] INTERVALS = { 0, 1, 2, 0, 0 };
	private static final int[] LABELS = { R.string.RepeatNone, R.string.RepeatWeekday,
			R.string.RepeatEveryWeek, R.string.RepeatMonth, R.string.RepeatYear };

	private final RepeatChangeListener listener;
	private final Schedule schedule;

	RepeatPopup(Context context, RepeatChangeListener listener, Schedule schedule, OnDismissListener dismissListener) {
		super(context);
		this.listener = listener;
		this.schedule = schedule;
		String[] labels = new String[LABELS.length];
		// Stays -1 when the schedule's type is outside 1..4, and then no row is checked.
		int current = -1;
		for (int i = 0; i < LABELS.length; i++) {
			labels[i] = context.getString(LABELS[i]);
			if (labels[i].equals(getRepeatText(context, schedule))) {
				current = i;
			}
		}
		ListView list = new ListView(context);
		list.setBackgroundColor(0xffffffff);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, labels));
		if (current >= 0) {
			list.setItemChecked(current, true);
		}
		list.setOnItemClickListener(this);
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setOutsideTouchable(true);
		if (dismissListener != null) {
			setOnDismissListener(dismissListener);
		}
	}

	/** The label of the schedule's repeat rule, "" for a type outside 1..4. */
	static String getRepeatText(Context context, Schedule schedule) {
		for (int i = 0; i < TYPES.length; i++) {
			// Type 2 has two rows, told apart by whether interval is 2. An interval of 2 picks the
			// every-week row, and any other interval picks the weekday row; the other types ignore
			// interval.
			if (schedule.repeat_type == TYPES[i] && (TYPES[i] != 2 || (schedule.interval == 2) == (INTERVALS[i] == 2))) {
				return context.getString(LABELS[i]);
			}
		}
		return "";
	}

	void show(View anchor) {
		showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		schedule.repeat_type = TYPES[position];
		// For example the monthly row sets type 3 and interval 0, replacing whatever interval the
		// schedule had.
		schedule.interval = INTERVALS[position];
		if (listener != null) {
			listener.onRepeatChanged(schedule);
		}
		// The listener runs before dismiss, so it already sees the changed schedule.
		dismiss();
	}
}
