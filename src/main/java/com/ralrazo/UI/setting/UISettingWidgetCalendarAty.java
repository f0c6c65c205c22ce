/*
 * Lets the user choose one of four calendar widget styles, stored as widget_calendar_style (1 to
 * 4) in the widget preferences file. onResume reads the stored style and marks its row,
 * selectStyle writes a new one, and onPause refreshes the widgets only if a style was written
 * during this visit. When no widget is placed, no row is marked, and a tap shows a dialog about
 * adding a widget instead of saving.
 */
package com.ralrazo.UI.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralrazo.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Control.SettingsManager;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.Widget.Calendar.WidgetBaseProvider;

/**
 * 设置日历插件的样式s
 **/
public class UISettingWidgetCalendarAty extends UIBaseAty implements DialogInterface.OnClickListener,View.OnClickListener {

	private Button btnDone;
	/**
	 * Check mark at index i belongs to style i + 1.
	 */
	private View[] arrStyles = new View[4];
	/**
	 * Reset on every onResume, so each visit refreshes the widgets only for its own changes.
	 */
	private boolean changed = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_widget_setting_style);
		
		arrStyles[0] = findViewById(R.id.check_style_1);
		arrStyles[1] = findViewById(R.id.check_style_2);
		arrStyles[2] = findViewById(R.id.check_style_3);
		arrStyles[3] = findViewById(R.id.check_style_4);
		
		findViewById(R.id.text_style_1).setOnClickListener(
				this);
		findViewById(R.id.text_style_2).setOnClickListener(
				this);
		findViewById(R.id.text_style_3).setOnClickListener(
				this);
		findViewById(R.id.text_style_4).setOnClickListener(
				this);
		
		btnDone = (Button) findViewById(R.id.done);
		btnDone.setOnClickListener(this);
		SettingsManager.getInstance(this).applyBackground(findViewById(R.id.root),
				this.getWindowManager().getDefaultDisplay());
		
		setPageName("SettingWidgetCalendar");
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.done:
			finish();
			break;

		case R.id.text_style_1:
			selectStyle(1);
			break;

		case R.id.text_style_2:
			selectStyle(2);
			break;
			
		case R.id.text_style_3:
			selectStyle(3);
			break;
			
		case R.id.text_style_4:
			selectStyle(4);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		changed = false;
		if (WidgetBaseProvider.hasWidgets(this)) {
			SharedPreferences preferences = WidgetUtil.getWidgetPreferences(this,
					"widgeFileName");
			int curStyle = preferences.getInt("widget_calendar_style",
					2);
			// A missing or out-of-range value shows as style 2; for example, a stored 7 displays
			// style 2 but is not written back.
			if(curStyle < 1 ||curStyle > 4){
				curStyle = 2;
			}
			showStyle(curStyle);
		} else {
			// No style equals index + 1 for 0, so every check mark is hidden.
			showStyle(0);
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		if (changed) {
			WidgetBaseProvider.refreshWidgets(this, 103);
		}
	}
	
	private void selectStyle(int style) {
		if (!WidgetBaseProvider.hasWidgets(this)) {
			Resources res = getResources();
			String text = res.getString(R.string.widgets_empty_ok,
					res.getString(R.string.add_widgets),
					res.getString(R.string.go_to_home));

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(text);
			builder.setTitle("设置提示");
			builder.setPositiveButton(android.R.string.ok, this);
			builder.create().show();

		} else {
			SharedPreferences preferences = WidgetUtil.getWidgetPreferences(this,
					"widgeFileName");
			SharedPreferences.Editor editor = preferences.edit();

			editor.putInt("widget_calendar_style", style);
			// commit writes synchronously, so the new style is stored before onPause asks the
			// widgets to refresh.
			editor.commit();

			changed = true;

			showStyle(style);
		}
	}
	
	private void showStyle(int style) {
		for (int i = 0; i < arrStyles.length; i++) {
			// For example, style 3 shows arrStyles[2] and hides the other three.
			if (i + 1 == style) {
				arrStyles[i].setVisibility(View.VISIBLE);
			} else {
				arrStyles[i].setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The prompt's only button just closes it; nothing is saved.
		dialog.dismiss();
	}
}
