/*
 * Controls whether the weather is shown in the notification bar, and opens the text color screen.
 * The row and its check image both call setWeatherEnabled with the inverse of weatherEnabled. That
 * method stores the flag, sets the content layout height to 117 dp or 58 dp, and shows or hides
 * the split line and the color row. onResume re-applies the stored flag, default on, and shows the
 * saved color's name by finding its index in UISettingNotificationColorAty.colorValues and reading
 * the same index of colorNames.
 */
package com.ralrazo.UI.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WeatherWidgetUpdater;
import com.nd.calendar.config.SettingsStore;
import com.nd.calendar.util.DensityUtil;

public class UISettingNotifyBarWeather extends Activity {

    private LinearLayout contentLayout;
    private View splitView;
	private View weatherLayout;
	private ImageView weatherCheck;
	private View textColorRow;
	private View backButton;
	private TextView colorNameText;
    
	private SettingsStore settings = null;
	/**
	 * In-memory copy of the stored flag; both toggles invert it, and onResume sets it before any
	 * tap can.
	 */
	private boolean weatherEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notify_bar_weather);
        settings = SettingsStore.getInstance(this);

        splitView = findViewById(R.id.setting_notify_weather_split);
        contentLayout = (LinearLayout) findViewById(R.id.setting_notify_bar_weather_content_layout);
        backButton = findViewById(R.id.setting_notyfy_bar_weather_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
        	
        });
        weatherLayout = findViewById(R.id.setting_notify_weather_layout);
		weatherLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setWeatherEnabled(!weatherEnabled);
			}
		});
		weatherCheck = (ImageView) findViewById(R.id.setting_notify_weather_check);
		weatherCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setWeatherEnabled(!weatherEnabled);
			}
		});
		textColorRow = findViewById(R.id.setting_notify_weather_text_color_1);
		textColorRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Started without a result; the new color name appears because onResume runs again
				// on return.
				Intent intent = new Intent(UISettingNotifyBarWeather.this, UISettingNotificationColorAty.class);
				startActivity(intent);
			}
		});
		colorNameText = (TextView)findViewById(R.id.setting_notify_text_color);
    }
    
    /**
     * Saves, commits and refreshes widgets and the notification on every call, including the one
     * from onResume that only restores the stored value.
     */
    private void setWeatherEnabled(boolean en) {
    	weatherEnabled = en;
    	settings.putBoolean("show_notity_weather", en);
    	settings.commit();
    	
    	if (en) {
    		// The height is set only when the layout already has params.
    		ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
    		if (lp != null)
    			lp.height = DensityUtil.dpToPx(117.0F);
			weatherCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
			splitView.setVisibility(View.VISIBLE);
			textColorRow.setVisibility(View.VISIBLE);
    	} else {
			ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
			if (lp != null)
    			lp.height = DensityUtil.dpToPx(58.0F);
    		weatherCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
    		splitView.setVisibility(View.GONE);
    		textColorRow.setVisibility(View.GONE);
    	}
    	// the widgets and the weather notification, as the other notification settings do
    	WeatherWidgetUpdater.update(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
		// Defaults to on when never stored.
		boolean enabled = settings.getBoolean("show_notity_weather", true);
		setWeatherEnabled(enabled);
		int color = settings.getInt("notify_weather_color", ComDataDef.NOTIFY_TEXT_DEFAULT_COLOR);
		// indexOf finds the stored color's position by value, and that position then picks the
		// name.
		colorNameText.setText(UISettingNotificationColorAty.colorNames.get(
				UISettingNotificationColorAty.colorValues.indexOf(color))
				);
    }
}
