/*
 * Configuration screen shown when a calendar widget is placed. The result stays cancelled unless a
 * style is picked. Each of the four previews saves its style number (1–4), returns OK with the
 * widget id, sends refresh kind 103 to the placed calendar widgets, and closes.
 */
package com.ralrazo.Widget.Calendar;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetUtil;

public class WidgetCalendarConfigure extends Activity implements View.OnClickListener {

	/**
	 * Stays 0, which is AppWidgetManager's invalid id, when no extras arrive, so onCreate then
	 * finishes.
	 */
	int widgetId = 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Set first so that leaving the screen by back or finish reports a cancelled setup to the
		// host.
		setResult(RESULT_CANCELED);

		final Intent intent = getIntent();
		final Bundle extras = intent.getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		setContentView(R.layout.widget_calendar_configure);
		findViewById(R.id.radioPreview4x2Cal1).setOnClickListener(this);
		findViewById(R.id.radioPreview4x2Cal2).setOnClickListener(this);
		findViewById(R.id.radioPreview4x2Cal3).setOnClickListener(this);
		findViewById(R.id.radioPreview4x2Cal4).setOnClickListener(this);

	}

	private void saveStyle(int style) {
		SharedPreferences prefs = WidgetUtil.getWidgetPreferences(this,
				"widgeFileName");
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("widget_calendar_style", style);
		// commit completes the write before the refresh below is sent.
		editor.commit();
		final Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_OK, resultValue);
		// The refresh goes to every placed 4x2 and 4x4 widget, not only to the one being
		// configured.
		WidgetBaseProvider.refreshWidgets(this, 103);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radioPreview4x2Cal1:
			saveStyle(1);
			break;
		case R.id.radioPreview4x2Cal2:
			saveStyle(2);
			break;
		case R.id.radioPreview4x2Cal3:
			saveStyle(3);
			break;
		case R.id.radioPreview4x2Cal4:
			saveStyle(4);
			break;
		}
	}
}
