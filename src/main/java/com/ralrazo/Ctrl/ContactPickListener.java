package com.ralrazo.Ctrl;

import com.ralrazo.CommData.DivineRecord;

/** Told which record was picked from the history of names entered in the tool screens. */
public interface ContactPickListener {
	void onRecordSelected(DivineRecord record);
}
