/*
 * Shows and edits the automatic weather update settings: on or off, Wi-Fi only, a daily time
 * window, the interval between updates, and a link to the PM2.5 source screen. loadSettings runs
 * on every resume, so values changed on the source screen are shown again. The check boxes write
 * through onCheckedChanged, while the time and interval popups are built once and write only on
 * confirm. isAutoUpdateDue reads the same keys and defaults to decide whether a city's weather
 * should be fetched now.
 */
package com.ralrazo.UI.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.Control.SettingsManager;
import com.ralrazo.Ctrl.TimePopupWindow;
import com.ralrazo.Ctrl.WheelPickerPopup;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.config.SettingsStore;
import com.ralrazo.Control.WidgetDataManager;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UISettingWeatherAty extends UIBaseAty implements
      View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private TextView updateStateText;
    private TextView timeStateText;
    private TextView intervalStateText;
    private CheckBox updateCheck;
    private CheckBox wifiOnlyCheck;
    private SettingsStore settings;
    private TextView pmSourceText;

    /**
     * Both popups are created on first use and reused; each show reloads them from the in-memory
     * fields below.
     */
    private WheelPickerPopup<Float> intervalPicker = null;
    private TimePopupWindow timePicker = null;
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_weather);
        
        initViews();
        
        setPageName("SettingWeather");
        
       
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	loadSettings();
    }

    /**
     * The settings handle is taken here in onCreate, so loadSettings, which runs from onResume
     * afterwards, can rely on it.
     */
    void initViews(){
    	 SettingsManager.getInstance(this).applyBackground(findViewById(R.id.viewbkId),getWindowManager().getDefaultDisplay());
    	 
    	 settings = SettingsStore.getInstance(this);
    	
    	 updateStateText = (TextView)findViewById(R.id.setting_weather_update_state);
    	 timeStateText = (TextView)findViewById(R.id.setting_weather_time_state);
    	 intervalStateText = (TextView)findViewById(R.id.setting_weather_4interval_state);
    	 updateCheck = (CheckBox)findViewById(R.id.setting_weather_update_check);
         updateCheck.setOnCheckedChangeListener(this);
         wifiOnlyCheck = (CheckBox)findViewById(R.id.setting_item_title_check);
         wifiOnlyCheck.setOnCheckedChangeListener(this);
    	 
    	 findViewById(R.id.setting_weather_time_ll).setOnClickListener(this);
    	 findViewById(R.id.setting_weather_update_ll).setOnClickListener(this);
         findViewById(R.id.setting_only_wifi_ll).setOnClickListener(this);
    	 findViewById(R.id.setting_weather_4interval_ll).setOnClickListener(this);
    	 findViewById(R.id.setting_weather_btn_back).setOnClickListener(this);
         findViewById(R.id.setting_pm_mgr_ll).setOnClickListener(this);
         pmSourceText = (TextView)findViewById(R.id.setting_pm_source);
    }
    
    /**
     * In-memory copies of the window and the interval; the popups start from them and their
     * confirm handlers update them.
     */
    int beginHour, beginMinute, endHour, endMinute;
    float updateInterval;
    Float interval[];
    
    void loadSettings() {
        // The listeners come off while the boxes are set from storage, so loading does not write
        // the values back; finally restores them even if a read throws.
        updateCheck.setOnCheckedChangeListener(null);
        wifiOnlyCheck.setOnCheckedChangeListener(null);
        try {
            updateCheck.setChecked(settings.getBoolean("weatherAutoUpdate",
                    true));
            updateStateText.setText(updateCheck.isChecked() ? "自动" : "手动");
            wifiOnlyCheck.setChecked(settings.getBoolean("weatherOnlyInWifiAutoUpdate",
                    false));
        } finally {
            updateCheck.setOnCheckedChangeListener(this);
            wifiOnlyCheck.setOnCheckedChangeListener(this);
        }

        beginHour = settings.getInt("weatherBeginTimeH",
                6);
        beginMinute = settings.getInt("weatherBeginTimeM",
                0);
        endHour = settings.getInt("weatherEngTimeH",
                22);
        endMinute = settings.getInt("weatherEngTimeM",
                0);
        updateInterval = settings.getFloat("weatherTimeUpdate",
                1.0f);
        
        // The clamp changes only what is displayed and where the time picker starts; nothing is
        // written. Example: a stored 23:00 to 6:00 shows as 6:00 ~ 6:00.
        if (endHour < beginHour)
            beginHour = endHour;

        if (endHour == beginHour && beginMinute > endMinute)
            beginMinute = endMinute;

        // %02d pads the minutes, so hour 6 and minute 5 show as 6:05.
        timeStateText.setText(beginHour + String.format(":%02d",beginMinute)+ " ~ "
                + endHour+ String.format(":%02d",endMinute));
        	
        // Locale number formatting drops a zero fraction: 1.0 shows as 1, and 1.5 shows as 1.5.
        intervalStateText.setText(java.text.NumberFormat.getInstance().format(
                updateInterval)
                + "小时");
        
        String pmSource = settings.getString("weatherPMSource");
        // A missing source counts as "us", the same default the source screen applies.
        if (TextUtils.isEmpty(pmSource) || "us".equalsIgnoreCase(pmSource))
        	pmSourceText.setText("美使馆");
        else
        	pmSourceText.setText("环保部");
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_only_wifi_ll:
            	// Toggling the box fires onCheckedChanged, which stores the value, so the row
            	// needs no write of its own.
            	wifiOnlyCheck.setChecked(!wifiOnlyCheck.isChecked());
            	
            	break;
            case R.id.setting_weather_update_ll:
            	updateCheck.setChecked(!updateCheck.isChecked());
            	
                break;
            case R.id.setting_weather_time_ll:
                showTimePicker();
                break;
            case R.id.setting_weather_4interval_ll:
                showIntervalPicker();
                break;
            case R.id.setting_weather_btn_back:
            	// Only this button sets RESULT_OK; leaving with the system back key does not.
            	setResult(RESULT_OK, null);
                finish();
                break;
                
            case R.id.setting_pm_mgr_ll:
            	startActivity(new Intent(this, UISettingPmSourceAty.class));
            	break;
        }
    }

    void showTimePicker() {
        if (timePicker == null){
            timePicker = new TimePopupWindow(this,false);
            timePicker.setAnimationStyle(R.style.PopupAnimation);
            timePicker.setOnConfirmListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Any other button in the popup only dismisses it.
                    if (v.getId() == R.id.pop_select_btn_ok){
                        beginHour = timePicker.getStartHour();
                        beginMinute = timePicker.getStartMinute();
                        endHour = timePicker.getEndHour();
                        endMinute = timePicker.getEndMinute();

                        // Equal times are refused and the handler returns before dismiss, so the
                        // popup stays open for another try.
                        if (beginHour == endHour && beginMinute == endMinute){
                            Toast.makeText(UISettingWeatherAty.this, "开始时间和结束时间不能一样！",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        settings.putInt("weatherBeginTimeH",beginHour);
                        settings.putInt("weatherBeginTimeM",beginMinute);
                        settings.putInt("weatherEngTimeH",endHour);
                        settings.putInt("weatherEngTimeM",endMinute);
                        settings.commit();
                            
                        timeStateText.setText(beginHour+ String.format(":%02d",beginMinute) + " ~ "
                                + endHour+ String.format(":%02d",endMinute));
                    }
                    
                    timePicker.dismiss();
                }});
        }

        timePicker.setStartTime(beginHour,beginMinute);
        timePicker.setEndTime(endHour,endMinute);
        timePicker.showAtLocation(timeStateText,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    void showIntervalPicker() {
        if (interval == null){
            // 48 half-hour steps: index 0 is 0.5 hours and index 47 is 24 hours.
            interval = new Float[48];
            for (int i = 0; i < interval.length; ++i)
                interval[i] = (i + 1) * 0.5f;
        }

        if (intervalPicker == null){
            intervalPicker = new WheelPickerPopup<Float>(this, false);
            intervalPicker.setAnimationStyle(R.style.PopupAnimation);
            intervalPicker.setOnConfirmListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.pop_select_btn_ok) {
                        // The inverse of the selection mapping below: index 3 gives (3 + 1) × 0.5
                        // = 2 hours.
                        updateInterval = (float) (intervalPicker.getSelectedIndex() + 1) * 0.5f;
                        settings.putFloat("weatherTimeUpdate",updateInterval);
                        settings.commit();
                
                        intervalStateText.setText(java.text.NumberFormat.getInstance().format(
                                updateInterval)
                                + "小时");
                    }
                    
                    intervalPicker.dismiss();
                }});
        }

        intervalPicker.setItems(interval);
        // Example: 1.0 hour gives 1.0 / 0.5 - 1 = index 1, and 3.5 hours gives index 6.
        intervalPicker.setSelection((int) (updateInterval / 0.5f - 1));
        intervalPicker.showAtLocation(intervalStateText,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    /**
     * Whether the automatic update of the city may run now, by the settings this screen writes:
     * auto update on, on Wi-Fi when asked, inside the update window, and the interval passed since
     * the city's weather was last stored.
     */
    public static boolean isAutoUpdateDue(Context context, int cityId) {
        SettingsStore store = SettingsStore.getInstance(context);
        if (!store.getBoolean("weatherAutoUpdate", true)) {
            return false;
        }
        // With Wi-Fi only set, any network type other than 0 blocks the update.
        if (store.getBoolean("weatherOnlyInWifiAutoUpdate", false) && TelephoneUtil.getNetworkType(context) != 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        // Minutes since midnight, so 22:30 is 1350.
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int begin = store.getInt("weatherBeginTimeH", 6) * 60 + store.getInt("weatherBeginTimeM", 0);
        int end = store.getInt("weatherEngTimeH", 22) * 60 + store.getInt("weatherEngTimeM", 0);
        // The default window 6:00 to 22:00 gives 360 to 1320 with both ends included, so 22:30 is
        // outside it. When begin is after end the window crosses midnight: for 22:00 to 6:00, 3:00
        // (180) is allowed because it is not both before 1320 and after 360, while 12:00 (720) is
        // refused.
        if (begin <= end ? (minutes < begin || minutes > end) : (minutes < begin && minutes > end)) {
            return false;
        }
        // kind 2: the time the city's current weather was stored
        String last = WidgetDataManager.getInstance(context).getAppDataStore().getDbHelper()
                .getCityTime(context, String.valueOf(cityId), 2);
        try {
            long stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(last).getTime();
            // The default of 1.0 hour is 3,600,000 ms. The update is due once that much time has
            // passed since the stored time, which is parsed in the device's default time zone.
            return now.getTimeInMillis() - stored >= (long) (store.getFloat("weatherTimeUpdate", 1.0f) * 3600000L);
        } catch (Exception e) {
            // nothing stored yet
            return true;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Each change is committed right away, so isAutoUpdateDue sees it on its next call.
        try {
            switch (button.getId()) {
                case R.id.setting_weather_update_check:
                    updateStateText.setText(checked ? "自动" : "手动");
                    settings.putBoolean("weatherAutoUpdate",checked);
                    settings.commit();
    
                    break;
                case R.id.setting_item_title_check:
                    settings.putBoolean("weatherOnlyInWifiAutoUpdate",checked);
                    settings.commit();
                    break;
            }
        } catch (Exception e) {
        }
    }
   
}
