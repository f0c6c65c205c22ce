/*
 * Keeps a tip group's shown flag, and the tips manager's stored setting, in step with its check
 * box on the config list.
 */
package com.ralrazo.UI.tips;

import android.widget.CompoundButton;

import com.ralrazo.CommData.TipsGroup;
import com.ralrazo.UI.CalendarApp;

/** Stores a tip group switched on or off on the tips list. */
class TipsCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final UIPopTipsConfigAty activity;

	TipsCheckedListener(UIPopTipsConfigAty activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		TipsGroup group = (TipsGroup) button.getTag();
		// A box with no group, or a state the group already has, stores nothing.
		if (group == null || group.show == isChecked) {
			return;
		}
		group.show = isChecked;
		((CalendarApp) activity.getApplication()).getTipsManager().setGroupShown(activity, group.id, isChecked);
	}
}
