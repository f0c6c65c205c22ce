/*
 * Lists the nine reminder choices as checkable rows and keeps checked (the picked row indexes, in
 * the order they were checked) in step with the list's check marks. The constructor reads the
 * stored text into checked, onItemClick edits it, and getRemind turns it back into text. The
 * Closed dismiss listener hands that text on each time the popup closes, however it closes.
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

import java.util.ArrayList;

/**
 * Picks up to two reminders (minutes before the start) for a schedule. The choice is handed to
 * the listener when the popup closes, as "[m1,m2]", or "" when nothing is checked.
 */
public class RemindPopup extends PopupWindow implements AdapterView.OnItemClickListener {

	/**
	 * MINUTES and LABELS are parallel: row i offers MINUTES[i] minutes under the label LABELS[i].
	 */
	public static final int[] MINUTES = { 0, 5, 15, 30, 60, 120, 1440, 2880, 10080 };
	public static final int[] LABELS = { R.string.remin0, R.string.remin5, R.string.remin15, R.string.remin30,
			R.string.remin1H, R.string.remin2H, R.string.remin1DAY, R.string.remin2DAY, R.string.remin1W };

	private final PopupListener listener;
	private final ListView list;
	/**
	 * Row indexes, oldest check first, never more than two.
	 */
	private final ArrayList<Integer> checked = new ArrayList<Integer>();

	RemindPopup(Context context, PopupListener listener, String remind, OnDismissListener dismissListener) {
		super(context);
		this.listener = listener;
		String[] labels = new String[LABELS.length];
		for (int i = 0; i < LABELS.length; i++) {
			labels[i] = context.getString(LABELS[i]);
		}
		list = new ListView(context);
		list.setBackgroundColor(0xffffffff);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, labels));
		if (remind != null) {
			// For example "[15,60]" becomes "15" and "60", which checks rows 2 and 4. Numbers not
			// in MINUTES are skipped, and "" yields one empty part that matches nothing.
			for (String s : remind.replace("[", "").replace("]", "").split(",")) {
				for (int i = 0; i < MINUTES.length; i++) {
					if (s.trim().equals(String.valueOf(MINUTES[i])) && checked.size() < 2) {
						checked.add(i);
						list.setItemChecked(i, true);
					}
				}
			}
		}
		list.setOnItemClickListener(this);
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setOutsideTouchable(true);
		setOnDismissListener(new Closed(dismissListener));
	}

	void show(View anchor) {
		showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** Toggles a row; a third check drops the oldest one, since at most two reminders are kept. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Removes by value, not by index: the boxed position is the row to uncheck.
		if (checked.remove(Integer.valueOf(position))) {
			list.setItemChecked(position, false);
			return;
		}
		if (checked.size() == 2) {
			list.setItemChecked(checked.remove(0), false);
		}
		checked.add(position);
		list.setItemChecked(position, true);
	}

	String getRemind() {
		if (checked.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < checked.size(); i++) {
			// Keeps the check order, so checking 60 and then 15 gives "[60,15]".
			sb.append(i == 0 ? "" : ",").append(MINUTES[checked.get(i)]);
		}
		return sb.append("]").toString();
	}

	private class Closed implements OnDismissListener {
		private final OnDismissListener next;

		Closed(OnDismissListener next) {
			this.next = next;
		}

		@Override
		public void onDismiss() {
			// Reported before the caller's own dismiss listener runs.
			if (listener != null) {
				listener.onRemindChanged(getRemind());
			}
			if (next != null) {
				next.onDismiss();
			}
		}
	}
}
