/*
 * Lets the user set the background transparency of three home-screen widgets, one seek bar each,
 * with the values kept in the "widget_alpha" preferences. onCreate loads the stored values, styles
 * the bars and sets their progress. It also tags each bar so the one shared listener can tell them
 * apart. Releasing a bar writes its value at once and marks that widget changed. onPause then
 * sends a refresh with the stored value for the marked widgets only, and onResume clears the marks
 * so each visit starts clean.
 */
package com.ralrazo.UI.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetUtil;
import com.nd.calendar.util.DensityUtil;

public class UISettingPlugTransparency extends UIBaseAty implements SeekBar.OnSeekBarChangeListener{
	private Button backButton;
	private SharedPreferences prefs;
	private TextMoveSeekBar weatherSeekBar;
	private TextMoveSeekBar calendarSeekBar;
	private TextMoveSeekBar yunshiSeekBar;
	
	/**
	 * Read once in onCreate to seed the bars. These fields are not updated when a bar moves,
	 * because later steps read the value from the bar or the preferences instead.
	 */
	private int weatherAlpha;
	private int calendarAlpha;
	private int yunshiAlpha;
	
	private final String weatherSeekBarTag = "weather_seekbar";
	private final String calendarSeekBarTag = "calendar_seekbar";
	private final String yunshiSeekBarTag = "yunshi_seekbar";
	/**
	 * Set when a bar's value is committed and cleared once its widget is refreshed, so a pause
	 * with no edits sends nothing.
	 */
	private boolean weatherChanged = false;
	private boolean calendarChanged = false;
	private boolean yunshiChanged = false;
	
	private final int hintTextColor = 0xFF666666;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_plug_transparency_aty);
		
		loadAlphas();
		initViews();
		bindListeners();
		// Every bar must carry a tag before any touch reaches onStopTrackingTouch, which calls
		// toString on the tag and cannot handle a bar without one.
		bindTags();
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void loadAlphas()
	{
		// These defaults must match the ones saveChangedAlphas reads back, or an untouched bar
		// and its widget would disagree.
		prefs = this.getSharedPreferences("widget_alpha",MODE_PRIVATE);
		weatherAlpha = prefs.getInt("alpha_weather", 20);
		calendarAlpha = prefs.getInt("alpha_calendar", 63);
		yunshiAlpha = prefs.getInt("alpha_yunshi", 63);
	}
	
	private void bindTags()
	{
		weatherSeekBar.setTag(weatherSeekBarTag);
		calendarSeekBar.setTag(calendarSeekBarTag);
		yunshiSeekBar.setTag(yunshiSeekBarTag);
		
	}
	
	private void bindListeners()
	{
		weatherSeekBar.setOnSeekBarChangeListener(this);
		calendarSeekBar.setOnSeekBarChangeListener(this);
		yunshiSeekBar.setOnSeekBarChangeListener(this);
	}
	
	private void initViews()
	{
		backButton = (Button)findViewById(R.id.setting_skin_manage_btn_back);
		
		weatherSeekBar = (TextMoveSeekBar)findViewById(R.id.seekbar_weather);
		calendarSeekBar = (TextMoveSeekBar)findViewById(R.id.seekbar_calendar);
		yunshiSeekBar = (TextMoveSeekBar)findViewById(R.id.seekbar_yunshi);
		
		weatherSeekBar.setTextColor(hintTextColor);
		calendarSeekBar.setTextColor(hintTextColor);
		yunshiSeekBar.setTextColor(hintTextColor);
		
		// Only the horizontal padding is converted from dp; the 50 is passed as given.
		weatherSeekBar.setTextPadding(DensityUtil.dipToPx(this, 20), 50, DensityUtil.dipToPx(this, 20), 0);
		calendarSeekBar.setTextPadding(DensityUtil.dipToPx(this, 20), 50, DensityUtil.dipToPx(this, 20), 0);
		yunshiSeekBar.setTextPadding(DensityUtil.dipToPx(this, 20), 50, DensityUtil.dipToPx(this, 20), 0);
		
		weatherSeekBar.setTextSize(22);
		calendarSeekBar.setTextSize(22);
		yunshiSeekBar.setTextSize(22);
		
		// The stored value goes into the bar unchanged; for example, a weather alpha that was
		// never saved shows as 20.
		weatherSeekBar.setProgress(weatherAlpha);
		calendarSeekBar.setProgress(calendarAlpha);
		yunshiSeekBar.setProgress(yunshiAlpha);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Resetting here means the next pause pushes only the edits made since this screen came
		// back.
		clearChangedFlags();
	}
	
	/**
	 * Left empty so dragging writes nothing; the value is saved only when the finger lifts.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The tag picks the preference key; a bar whose tag matches none of the three is ignored.
		String tag = seekBar.getTag().toString();
		int progress = seekBar.getProgress();
		
		if (tag.equals(weatherSeekBarTag)) {
			// commit writes synchronously, so saveChangedAlphas can read the new value back
			// straight away.
			prefs.edit().putInt("alpha_weather", progress).commit();
			weatherChanged = true;
		}
		else if (tag.equals(calendarSeekBarTag)) {
			prefs.edit().putInt("alpha_calendar", progress).commit();
			calendarChanged = true;
		}
		else if (tag.equals(yunshiSeekBarTag)) {
			prefs.edit().putInt("alpha_yunshi", progress).commit();
			yunshiChanged = true;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		saveChangedAlphas();
	}
	
	private void saveChangedAlphas()
	{
		if (weatherChanged) 
		{
			// The value sent comes from the preferences rather than from the bar, so it is the one
			// onStopTrackingTouch committed.
			WidgetUtil.sendRefreshWithAlpha(this, 14
					, prefs.getInt("alpha_weather", 20));
			weatherChanged = false;
		}
		
		if (calendarChanged) 
		{
			WidgetUtil.sendRefreshWithAlpha(this, 12
					, prefs.getInt("alpha_calendar", 63));
			calendarChanged = false;
		}
		
		if (yunshiChanged) 
		{
			WidgetUtil.sendRefreshWithAlpha(this, 13
					, prefs.getInt("alpha_yunshi", 63));
			yunshiChanged = false;
		}
	}
	
	
	private void clearChangedFlags()
	{
		weatherChanged = false;
		calendarChanged = false;
		yunshiChanged = false;
	}
}
