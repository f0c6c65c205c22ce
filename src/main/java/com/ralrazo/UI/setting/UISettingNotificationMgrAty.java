/*
 * Shows on/off switches for warning, weather forecast and solar-term notifications and saves each
 * flip to SettingsStore at once. initViews attaches click handlers that invert the matching flag,
 * commit it and swap the slide image. For weather and solar terms, the handlers also submit an
 * analytics event and ask TimeService to update that notification. onResume reloads the flags from
 * storage, defaulting to on, so the in-memory flags the handlers invert start from the stored
 * value. onPause starts a PostPushSwichTask each time the screen is left.
 */
package com.ralrazo.UI.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralrazo.Control.SettingsManager;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.config.SettingsStore;

public class UISettingNotificationMgrAty extends UIBaseAty {

	private ImageView warningIcon;
	
	/**
	 * In-memory mirrors of the stored switches; each click inverts one, so it must match storage,
	 * which onResume ensures before any tap.
	 */
	boolean warningOn = false;
	boolean weatherOn = false;
	boolean familyOn = false;
	boolean jieqiOn = false;
	private SettingsStore settings = null;
	private ImageView weatherIcon;
	private ImageView jieqiIcon;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_notification_mgr);	
		initViews();
		setPageName("SettingNotificationMgr");
	}

	private void initViews(){
		SettingsManager.getInstance(this).applyBackground(findViewById(R.id.viewbkId), this.getWindowManager().getDefaultDisplay());
		// Assigned here and used both by the click handlers and by onResume, which runs after
		// onCreate.
		settings = SettingsStore.getInstance(this);
		// 预警通知
		warningIcon = (ImageView) findViewById(R.id.ckb_warning);
		warningIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Invert, store and commit first, then show the new state in the image.
				warningOn = !warningOn;
				settings.putBoolean("warning_notify", warningOn);
				settings.commit();

				if (warningOn) {
					warningIcon.setImageResource(R.drawable.more_chk_checked_bg_slide);
				} else {
					warningIcon.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
				}
			}
		});
		// 天气预报通知
		weatherIcon = (ImageView) findViewById(R.id.ckb_weather);
		weatherIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weatherOn = !weatherOn;
				settings.putBoolean("weather_notify", weatherOn);
				settings.commit();

				if (weatherOn) {
					weatherIcon.setImageResource(R.drawable.more_chk_checked_bg_slide);
					// The event id differs for on and off, and the label names which switch
					// changed.
					Analytics.submitEvent(getApplicationContext(), 260201, "天气预报");
				} else {
					weatherIcon.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
					Analytics.submitEvent(getApplicationContext(), 260202, "天气预报");
				}
				// Called in both directions so the notification follows the new setting at once.
				TimeService.updateWeatherNotification(getApplicationContext());
			}
		});




		// 节气提醒
		jieqiIcon = (ImageView) findViewById(R.id.ckb_jieqi);
		jieqiIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jieqiOn = !jieqiOn;
				settings.putBoolean("jieqi_notify", jieqiOn);
				settings.commit();

				if (jieqiOn) {
					jieqiIcon.setImageResource(R.drawable.more_chk_checked_bg_slide);
					Analytics.submitEvent(getApplicationContext(), 260201, "节气提醒");
				} else {
					jieqiIcon.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
					Analytics.submitEvent(getApplicationContext(), 260202, "节气提醒");
				}
				TimeService.updateJieqiNotification(getApplicationContext());
			}
		});
		
		findViewById(R.id.setting_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UISettingNotificationMgrAty.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every switch defaults to on when it was never stored.
		if (settings.getBoolean("warning_notify", true)){
			warningOn = true;
			warningIcon.setImageResource(R.drawable.more_chk_checked_bg_slide);
		}else{
			warningOn = false;
			warningIcon.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
		}
		
		if (settings.getBoolean("weather_notify", true)){
			weatherOn = true;
			weatherIcon.setImageResource(R.drawable.more_chk_checked_bg_slide);
		}else{
			weatherOn = false;
			weatherIcon.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
		}
		
		familyOn = settings.getBoolean("family_notify",true);
		
		if (settings.getBoolean("jieqi_notify", true)){
			jieqiOn = true;
			jieqiIcon.setImageResource(R.drawable.more_chk_checked_bg_slide);
		}else{
			jieqiOn = false;
			jieqiIcon.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, whether or not a switch changed.
		PostPushSwichTask task = new PostPushSwichTask(this);
		task.execute(new Void[0]);
	}
	

}
