/*
 * Serves as the widget appearance menu. Its rows open the transparency, widget skin and hot-area
 * screens, a switch toggles the system 24-hour time format, and a tips row opens a link kept in
 * settings. onResume reloads everything that can change while the screen is away: hot-area
 * support, the 24-hour state, the skin check and the new-skin badge. onStop refreshes all widgets
 * once if the time format was toggled. When the window attaches, checkPrompts may show a one-off
 * storage or receiver hint and a periodic install tip.
 */
package com.ralrazo.UI.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.UI.UpdateDialogs;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.Accessibility.data.model.AccessibilityItem;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.util.DeviceUtil;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.config.SettingsStore;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.DensityUtil;
import com.nd.calendar.util.TimeFormatSettings;

import java.util.ArrayList;

public class UISettingSkinManageAty extends UIBaseAty {
	private SettingsStore settings = null;
	private View backButton;
	private View plugTransparencyItem;
	private View plugSkinItem;
	private ImageView plugSkinNewFlag;
	private View timeFormatItem;
	private ImageView timeFormatCheck, widgetSkinCheck;
	private View hotAreaLine, hotAreaItem;

	/**
	 * Set by a successful toggle and cleared in onStop after the widgets are refreshed, so several
	 * toggles in one visit cause a single refresh.
	 */
	private boolean timeFormatChanged = false;
	/**
	 * Mirrors the system setting and is reloaded in onResume, so a change made elsewhere is picked
	 * up before the next toggle.
	 */
	private boolean timeFormatOn = false;
	private boolean widgetSkinEnabled = false;
	
	ArrayList<AccessibilityItem> items = new ArrayList<AccessibilityItem>();
	ArrayList<AccessibilityItem> pendingItems = new ArrayList<AccessibilityItem>();
	private Context context = this;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_skin_manage_aty);
		settings = SettingsStore.getInstance(this);

		backButton = findViewById(R.id.setting_skin_manage_btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		plugTransparencyItem = findViewById(R.id.setting_plug_transparency);
		plugTransparencyItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UISettingSkinManageAty.this,
						UISettingPlugTransparency.class);
				startActivity(intent);
			}
		});

		plugSkinItem = findViewById(R.id.setting_plug_skin);
		plugSkinItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.submitEvent(UISettingSkinManageAty.this, 250101);
				Intent intent = new Intent(UISettingSkinManageAty.this,
						UIPandaWidgetSkinMgrAty.class);
				startActivity(intent);
			}
		});
		plugSkinNewFlag = (ImageView)findViewById(R.id.setting_plug_skin_new_flag);

		hotAreaLine = findViewById(R.id.setting_hot_area_line);
		hotAreaItem = findViewById(R.id.setting_hot_area);
		hotAreaItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.submitEvent(UISettingSkinManageAty.this, 250102);
				Intent intent = new Intent(UISettingSkinManageAty.this,
						UISettingHotAreaAty.class);
				startActivity(intent);
			}
		});

        timeFormatItem = findViewById(R.id.setting_time_format);
        timeFormatItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row and the check image both flip the current state, so tapping either
				// behaves the same.
				setTimeFormat(!timeFormatOn);
			}
        });
        
        timeFormatCheck = (ImageView) findViewById(R.id.setting_time_format_check);
        timeFormatCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimeFormat(!timeFormatOn);
			}
        });
        
		
		View Tips = findViewById(R.id.setting_add_widget_tips);
		Tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty value means no link is available yet; the toast then depends on whether
				// the network is up, asking the user either to retry later or to check the
				// connection.
				String url = settings.optString("add_widget_tips", "");
				if (!TextUtils.isEmpty(url)) {
					Intent intent = JumpUrlControl.getJumpIntent(v.getContext(), url);
					// If the jump control cannot turn the address into an intent, the tap does
					// nothing and sends no event or message.
					if (null != intent) {
						Analytics.submitEvent(v.getContext(), 370009);
						startActivity(intent);
					}
				} else if (HttpToolKit.isNetworkAvailable(v.getContext())) {
					Toast.makeText(v.getContext(), "内容获取失败，请稍后重试", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(v.getContext(), "内容获取失败，请检查您的网络", Toast.LENGTH_LONG).show();
				}
			}
		});
		
	}

    /**
     * Both branches write the system setting before touching the image. A refused write therefore
     * leaves the image, timeFormatOn and the change flag as they were.
     */
    private void setTimeFormat(boolean on) {
        try {
            if (on) {
        		TimeFormatSettings.set24HourFormat(this, true);
                timeFormatCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
            } else {
        		TimeFormatSettings.set24HourFormat(this, false);
                timeFormatCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
            }
            timeFormatOn = on;
            timeFormatChanged = true;
        } catch (SecurityException e) {
			// The exception is reported, and a toast asks the user to grant the system settings
			// permission and set the format again.
			CrabSDK.uploadCrash(e);
            Toast.makeText(getApplicationContext(), "清前往权限管理开启系统设置权限后重新设置", Toast.LENGTH_LONG).show();
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		refreshBackground(R.id.viewbkId);

		// Checked on every resume so the row and its divider appear or hide together.
		if (WidgetUtil.isHotAreaSupported(this)) {
			hotAreaItem.setVisibility(View.VISIBLE);
			hotAreaLine.setVisibility(View.VISIBLE);
		} else {
			hotAreaItem.setVisibility(View.GONE);
			hotAreaLine.setVisibility(View.GONE);
		}

        try {
            if (TimeFormatSettings.is24HourFormat(this)) {
    			timeFormatOn = true;
    			timeFormatCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
            } else {
    			timeFormatOn = false;
    			timeFormatCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
            }

            if (WidgetUtil.isPandaThemeEnabled(this)) {
            	widgetSkinEnabled = true;
    			if (widgetSkinCheck != null) widgetSkinCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
            } else {
            	widgetSkinEnabled = false;
    			if (widgetSkinCheck != null) widgetSkinCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
            }
            
            // MODE_MULTI_PROCESS makes this read reload the file, so a flag written by another
            // process is seen.
            boolean isNew = getSharedPreferences("calendarSet", MODE_MULTI_PROCESS)
            		.getBoolean("widget_skin_new", false);
            Log.d("UISettingSkinManageAty", "new skin: " + isNew);
            
            plugSkinNewFlag.setVisibility(isNew ? View.VISIBLE : View.GONE);
        } catch (Exception e) {}		
	}

	@Override
	public void onStop() {
		// The refresh waits until the screen stops, so widgets take up the new format once however
		// often it was toggled.
		if (timeFormatChanged) {
			WidgetUtil.refreshAll(this);
			timeFormatChanged = false;
		}
		super.onStop();
	}
	
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		checkPrompts();
	}
	
	private void checkPrompts()
	{
		// True only when the hint has not been marked as shown and the app sits on external
		// storage.
		boolean isInstalledOnSdcard = !SettingsStore.getInstance(this).getBoolean(
				"install_sdcard_hint", false)
				&& DensityUtil.isAppOnSdcard(this, getApplication()
						.getPackageName());

		// At most one of the two hints is shown per attach; the receiver check runs only when the
		// storage hint does not apply.
		if (isInstalledOnSdcard){
			if (!this.isFinishing())
				UpdateDialogs.showInstallSdcardHint(this);
		}else if (!SettingsStore.getInstance(this).getBoolean(
				"receiver_disabled_hint", false)
				&& DeviceUtil.isReceiverDisabled(this)
				&& (!isFinishing() ? true : false))
		{
			UpdateDialogs.showReceiverDisabledHint(this);
		}

        // 每启动10次，若未安装桌面则提示安装
        if(   settings.getInt( "run_count",0)%10==0){
        	// A missing run_count reads as 0 and passes the modulo test, as do 10, 20 and so on;
        	// the toast then shows only if the home app check finds it missing.
        	if( !UpdateDialogs.isPandaHomeInstalled(getApplicationContext())){
        		Toast.makeText(UISettingSkinManageAty.this, "欲要体验更多精彩主题\n　请先安装“91桌面”。", Toast.LENGTH_SHORT).show();
        	}        	
        }

	}

	

}
