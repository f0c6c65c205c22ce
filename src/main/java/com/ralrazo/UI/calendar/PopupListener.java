package com.ralrazo.UI.calendar;

/**
 * Told the reminder picked in a RemindPopup, in the stored form "[15,60]" ("" for none).
 */
interface PopupListener {
	void onRemindChanged(String remind);
}
