/*
 * Lets the user choose which tab the app opens on: weather, calendar or the third one, stored as
 * 0, 1 or 2 under "Begin". The three check boxes act as one exclusive choice. setStartTab sets all
 * three and writes the value only when it differs from the cached one.
 */
package com.ralrazo.UI.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.ralrazo.Control.SettingsManager;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.config.SettingsStore;

public class UISettingStartTabAty extends UIBaseAty implements View.OnClickListener {
	private Button backButton;
	private ViewGroup weatherButton, calendarButton, huliButton;
	private CheckBox weatherCheck, calendarCheck, huliCheck;

	/**
	 * Overwritten in onCreate with the stored value, which defaults to 0, before setStartTab
	 * compares against it.
	 */
	private int startTab = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_start_tab);
		
		weatherButton = (ViewGroup)findViewById(R.id.btn_start_weather);
		weatherButton.setOnClickListener(this);
		calendarButton = (ViewGroup)findViewById(R.id.btn_start_calendar);
		calendarButton.setOnClickListener(this);
		huliButton = (ViewGroup)findViewById(R.id.btn_start_huli);
		huliButton.setOnClickListener(this);
		
		weatherCheck = (CheckBox)findViewById(R.id.chk_weather);
		calendarCheck = (CheckBox)findViewById(R.id.chk_calendar);
		huliCheck = (CheckBox)findViewById(R.id.chk_huli);
		
		backButton = (Button)findViewById(R.id.setting_start_tab_back);
		backButton.setOnClickListener(this);
		
        SettingsManager.getInstance(this).applyBackground(findViewById(R.id.viewbkId), getWindowManager().getDefaultDisplay());

        startTab = SettingsStore.getInstance(this).getInt("Begin", 0);

        setStartTab(startTab);
        
    	setPageName("SettingStartTab");
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_start_weather:
				setStartTab(0);
				break;
			case R.id.btn_start_calendar:
				setStartTab(1);
				break;
			case R.id.btn_start_huli:
				setStartTab(2);
				break;
			case R.id.setting_start_tab_back:
				finish();
				break;
			default:
				break;
			}
	}

	private void setStartTab(int tab) {
		// Any value other than 1 or 2 checks weather; for a stored 5 the value equals startTab, so
		// nothing is written and the 5 stays until a row is tapped.
		if (tab == 2) {
			weatherCheck.setChecked(false);
			calendarCheck.setChecked(false);
			huliCheck.setChecked(true);
		} else if (tab == 1) {
			weatherCheck.setChecked(false);
			calendarCheck.setChecked(true);
			huliCheck.setChecked(false);
		} else {
			weatherCheck.setChecked(true);
			calendarCheck.setChecked(false);
			huliCheck.setChecked(false);
		}
		
		// Example: with 1 cached, tapping weather calls setStartTab(0), which writes 0; tapping
		// weather again writes nothing.
		if (startTab != tab) {
			SettingsStore.getInstance(this).putInt("Begin", tab);
			SettingsStore.getInstance(this).commit();
			
			startTab = tab;
		}
	}

}
