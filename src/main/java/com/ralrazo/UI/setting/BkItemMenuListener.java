package com.ralrazo.UI.setting;

import android.content.DialogInterface;

import com.ralrazo.CommData.BkItemInfo;
import com.ralrazo.Control.SettingsManager;

import java.io.File;

/**
 * The background item menu: row 0 applies the background, row 1 (offered only for the user's own
 * pictures) deletes its file and, when it was the current background, goes back to the default.
 */
class BkItemMenuListener implements DialogInterface.OnClickListener {
	private final UISetCalendarBkAty activity;
	private final BkItemInfo item;

	BkItemMenuListener(UISetCalendarBkAty activity, BkItemInfo item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.applyBk(item.getPath());
		} else if (which == 1 && !item.isBuiltIn()) {
			boolean current = activity.isCurrentBk(item.getPath());
			new File(item.getPath()).delete();
			if (current) {
				SettingsManager.getInstance(activity).setBackgroundPath("default", false);
			}
		}
		activity.refreshAdapter();
	}
}
