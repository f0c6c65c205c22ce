/*
 * Settings screen for home-screen widgets and the weather notification, with three checkboxes
 * (24-hour time, Panda theme, weather notification) and rows that open the skin, hot-area and
 * notification-color screens. onResume reloads the checkbox states from stored settings with the
 * listeners detached, so only user toggles reach onCheckedChanged, which writes each change
 * straight back. Tapping a row only flips its checkbox, which then goes through the same handler.
 * A time-format change sets a flag so that all widgets are refreshed once, in onStop, rather than
 * on every toggle.
 */
package com.ralrazo.UI.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.UI.UpdateDialogs;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.util.DeviceUtil;
import com.nd.calendar.config.SettingsStore;
import com.nd.calendar.util.DensityUtil;
import com.nd.calendar.util.TimeFormatSettings;

public class UISettingWidgetMgrAty extends UIBaseAty implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private final String tag ="UISettingWidgetMgrAty";
	private View widgetSkinFlag;
	private CheckBox timeFormatCheck, pandaThemeCheck,notifyWeatherCheck;
	private TextView notifyTextColor;
	private View notifyWeatherTextColor;
	/**
	 * Set by a successful time-format change and cleared in onStop after the widgets are
	 * refreshed, so several toggles in one visit cost one refresh.
	 */
	private boolean timeFormatChanged = false;

	private SettingsStore settingsStore = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_widget_mgr);
		// Assigned before onResume runs, because refreshSettings and showStartupHints read it.
		settingsStore = SettingsStore.getInstance(this);
		initViews();
		setPageName("WidgetMgr");
	}

	private void showStartupHints() {
		// The sdcard hint takes priority: it is offered only while its stored flag is still false
		// and the app is installed on external storage. The receiver hint is checked only when the
		// sdcard hint is not shown, so at most one dialog appears.
		boolean installToSdcard = !SettingsStore.getInstance(this).getBoolean("install_sdcard_hint", false) && DensityUtil.isAppOnSdcard(this, getApplication().getPackageName());
       if (installToSdcard) {
           if (!isFinishing()) {
               UpdateDialogs.showInstallSdcardHint(this);
           }
       } else if (!SettingsStore.getInstance(this).getBoolean("receiver_disabled_hint", false) && DeviceUtil.isReceiverDisabled(this)) {
           if (!isFinishing()) {
               UpdateDialogs.showReceiverDisabledHint(this);
           }
       }

       // This check is independent of the dialogs above. A run_count of 0, 10, 20 and so on, with
       // the Panda home app missing, shows the toast; for example, 13 gives 13 % 10 = 3 and no
       // toast.
       if (settingsStore.getInt("run_count", 0) % 10 == 0 && !UpdateDialogs.isPandaHomeInstalled(this.getApplicationContext())) {
           Toast.makeText(this,
					"欲要体验更多精彩主题\n　请先安装“91桌面”。",
					Toast.LENGTH_SHORT).show();
       }
	}

	@Override
	public void onStop() {
		// Widgets are refreshed here only if the time format changed during this visit.
		if (timeFormatChanged) {
			WidgetUtil.refreshAll(this);
			timeFormatChanged = false;
		}
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshSettings();
	}

	/**
	 * Syncs the checkboxes with stored state. Listeners are removed first so these programmatic
	 * setChecked calls do not run onCheckedChanged, which would write the same values back or
	 * rebuild the notification.
	 */
	private void refreshSettings() {
		timeFormatCheck.setOnCheckedChangeListener(null);
		pandaThemeCheck.setOnCheckedChangeListener(null);
		notifyWeatherCheck.setOnCheckedChangeListener(null);
		// Any exception thrown by these steps is swallowed, and the steps after the throwing one
		// are left undone.
		try {
			timeFormatCheck.setChecked(TimeFormatSettings.is24HourFormat(this));
			pandaThemeCheck.setChecked(WidgetUtil.isPandaThemeEnabled(this));
			// This flag is read from the calendarSet preferences in multi-process mode rather than
			// through settingsStore.
			boolean showNew = getSharedPreferences("calendarSet", MODE_MULTI_PROCESS).getBoolean("widget_skin_new", false);
			widgetSkinFlag.setVisibility(showNew ? View.VISIBLE : View.GONE);

			this.notifyWeatherCheck.setChecked(settingsStore.getBoolean("show_notity_weather", true));
			int color = settingsStore.getInt("notify_weather_color",
					 ComDataDef.NOTIFY_TEXT_DEFAULT_COLOR);
			// Looks up the name at the stored color's position in colorValues, which relies on
			// colorNames being index-aligned with colorValues.
			notifyTextColor.setText(UISettingNotificationColorAty.colorNames.get(UISettingNotificationColorAty.colorValues.indexOf(Integer.valueOf(color))));
			notifyWeatherTextColor.setVisibility(this.notifyWeatherCheck
					.isChecked() ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			//do nothing
		} finally {
			// The listeners are reattached in finally so the checkboxes respond to the user even
			// if a read above threw.
			timeFormatCheck.setOnCheckedChangeListener(this);
			pandaThemeCheck.setOnCheckedChangeListener(this);
			notifyWeatherCheck.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Called once from onCreate. refreshSettings later detaches and reattaches the same listeners
	 * on every resume.
	 */
	void initViews() {
		refreshBackground(R.id.viewbkId);
		this.widgetSkinFlag = findViewById(R.id.widget_skin_new_flag);
		timeFormatCheck = (CheckBox) findViewById(R.id.setting_time_format_check);
		pandaThemeCheck = (CheckBox) findViewById(R.id.setting_widget_panda_theme_check);
		notifyWeatherCheck = (CheckBox) findViewById(R.id.setting_notify_weather_check);
		notifyTextColor = (TextView) findViewById(R.id.setting_notify_text_color);
		timeFormatCheck.setOnCheckedChangeListener(this);
		pandaThemeCheck.setOnCheckedChangeListener(this);
		notifyWeatherCheck.setOnCheckedChangeListener(this);
		findViewById(R.id.setting_widget_24_12time_ll).setOnClickListener(this);
		findViewById(R.id.setting_widget_skin_mgr_ll).setOnClickListener(this);
		findViewById(R.id.setting_widget_hotarea_mgr_ll).setOnClickListener(
				this);
		findViewById(R.id.setting_widget_panda_theme_ll).setOnClickListener(this);
		findViewById(R.id.setting_notify_weather_layout).setOnClickListener(this);
		// This row is shown or hidden together with the weather checkbox, both in refreshSettings
		// and in onCheckedChanged.
		notifyWeatherTextColor = findViewById(R.id.setting_notify_weather_text_color);
		notifyWeatherTextColor.setOnClickListener(this);
		findViewById(R.id.setting_btn_back).setOnClickListener(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		showStartupHints();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_widget_skin_mgr_ll:
			openWidgetSkinSettings();
			break;
			
		case R.id.setting_widget_hotarea_mgr_ll:
			openWidgetHotAreaSettings();
			break;
		case R.id.setting_widget_24_12time_ll:
			// Row taps only flip the checkbox; the setting change itself happens in
			// onCheckedChanged.
			timeFormatCheck.setChecked(!timeFormatCheck.isChecked());
			break;
		case R.id.setting_widget_panda_theme_ll:
			pandaThemeCheck.setChecked(!pandaThemeCheck.isChecked());
			break;
		case R.id.setting_notify_weather_layout:
			notifyWeatherCheck.setChecked(!notifyWeatherCheck.isChecked());			
			break;
		case R.id.setting_notify_weather_text_color:
			this.openNotificationColorSettings();			
			break;
		case R.id.setting_btn_back:
			// The back button reports RESULT_OK to the caller with no data.
			setResult(RESULT_OK, null);
			finish();
			break;
		}
	}

	private void openNotificationColorSettings(){
		Intent intent = new Intent(this, UISettingNotificationColorAty.class);
		startActivity(intent);
	}
	
	private void openWidgetSkinSettings() {
		Intent intent = new Intent(this, UIPandaWidgetSkinMgrAty.class);
		startActivity(intent);
	}
	
	private void openWidgetHotAreaSettings() {
		Intent intent = new Intent(this, UISettingHotAreaAty.class);
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
			case R.id.setting_time_format_check:{
				try {
					if (isChecked) {
						TimeFormatSettings.set24HourFormat(this, true);
					} else {
						TimeFormatSettings.set24HourFormat(this, false);
					}
					timeFormatChanged = true;					
				} catch (SecurityException e) {
					CrabSDK.uploadCrash(e);
					Toast.makeText(
							getApplicationContext(),
							"清前往权限管理开启系统设置权限后重新设置", Toast.LENGTH_LONG)
							.show();
					buttonView.setChecked(!isChecked);
				}
				break;
			}
			
			case R.id.setting_widget_panda_theme_check: {
				if(isChecked){
					// Enabling requires the Panda home app. Without it the checkbox is reset to
					// false, which re-enters this method with false and disables the theme, and
					// the break skips the enable call below.
					boolean installed = UpdateDialogs.isPandaHomeInstalled(this.getApplicationContext());
					if(!installed){
						Toast.makeText(this,R.string.no_install_panda_home, Toast.LENGTH_SHORT).show();
						buttonView.setChecked(false);
						break;
					}
				}
				WidgetUtil.setPandaThemeEnabled(this,isChecked);
			}   
			break;
			case R.id.setting_notify_weather_check:{
				// Stored under the key that refreshSettings reads, then the notification is
				// rebuilt to match.
				settingsStore.putBoolean("show_notity_weather", isChecked);
				settingsStore.commit();
				notifyWeatherTextColor.setVisibility(isChecked? View.VISIBLE: View.GONE);
				TimeService.updateWeatherNotification(this);
			}
			break;
		}
	}
}
