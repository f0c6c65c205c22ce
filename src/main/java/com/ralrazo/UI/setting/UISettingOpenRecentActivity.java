/*
 * Inflates the open-recent layout, then runs the header, list and action setup steps in that
 * order.
 */
package com.ralrazo.UI.setting;

import android.os.Bundle;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

public class UISettingOpenRecentActivity extends UIBaseAty {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_recent);
		initRecentHeader();
		initRecentList();
		initRecentActions();
	}
	private void initRecentHeader() {
		
	}
	private void initRecentList() {
		
	}
	private void initRecentActions() {
		
	}
	
	
}
