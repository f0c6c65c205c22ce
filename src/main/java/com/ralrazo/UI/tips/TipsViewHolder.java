package com.ralrazo.UI.tips;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of the tips lists: the name on the left and its on/off check box on the right. */
class TipsViewHolder {
	final LinearLayout row;
	final TextView name;
	final CheckBox checkBox;

	TipsViewHolder(Context context) {
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		name = new TextView(context);
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		checkBox = new CheckBox(context);
		// The row handles the tap, so the box itself does not take focus or clicks.
		checkBox.setFocusable(false);
		checkBox.setClickable(false);
		row.addView(checkBox);
		row.setTag(this);
	}
}
