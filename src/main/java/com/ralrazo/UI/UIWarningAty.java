/*
 * Activity that lists weather warnings for one city and lets each item expand its guide section.
 * The city is taken from the "id" extra or, failing that, looked up from the code in the "situs"
 * extra. The warnings are loaded through the shared WeatherCurveHelper into a WarningListAdapter.
 * When no warnings result, including after a load exception, it shows a toast and finishes.
 * updateMaskVisibility tints the base class's mask view from a stored percentage.
 */
package com.ralrazo.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrazo.Control.SettingsManager;
import com.ralrazo.Control.WarningListAdapter;
import com.ralrazo.Control.WarningViewHolder;
import com.ralrazo.R;
import com.ralrazo.UIBase.UIBaseSecondAty;
import com.nd.calendar.logic.WeatherCurveHelper;

import java.util.ArrayList;

public class UIWarningAty extends UIBaseSecondAty implements View.OnClickListener, AdapterView.OnItemClickListener{

	public UIWarningAty(){
		super();
	}
	private String logTag = "UIWarningAty";
	private ListView listView;
	public final int pageCount = 4;
	private WarningListAdapter adapter;
	private ArrayList warnings;
	
	WeatherCurveHelper weatherHelper = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setPageName("alert");
		this.setContentView(R.layout.warnings_main);

		((Button) findViewById(R.id.btnReturn)).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);

		adapter = new WarningListAdapter(this);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		loadWarnings();
	}

	@Override
	protected void updateMaskVisibility() {
		addMaskView();
		// Converts the 0 to 100 percentage to the 0 to 255 alpha range with integer division. For
		// example, 40 gives 40 * 255 / 100 = 102.
		int alpha = SettingsManager.getInstance(this).getMaskAlpha() * 255 / 100;
		maskView.getBackground().setAlpha(alpha);
	}

	private void loadWarnings() {
		try {
			Intent intent = getIntent();
			int cityId = intent.getIntExtra("id", -1);
			weatherHelper = ShowTemperatureManager.getWeatherHelper();
			// The url action (CUIJumpAppInner, cAct 6) names the city by its code under "situs".
			if (cityId == -1 && intent.hasExtra("situs")) {
				cityId = weatherHelper.findCityId(this, intent.getStringExtra("situs"));
			}
			warnings = new ArrayList();
			// The adapter is only given the list when the helper reports success.
			if (weatherHelper.loadWarnings(this, cityId, warnings)) {
				adapter.setData(warnings);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
		// Reached after an exception too, when warnings may still be null. Finishing inside
		// onCreate closes the screen before it is used.
		if (warnings == null || warnings.size() <= 0) {
			Log.e(logTag, "data json string is null");
			Toast.makeText(this, "未找到数据或者数据已经过期！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			setResult(RESULT_OK, null);
			finish();
			break;
		}
	}

	// Toggles the guide section of a warning item.
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		WarningViewHolder holder = (WarningViewHolder) view.getTag();
		// Items whose toggle is hidden are ignored. The row's tag must be a WarningViewHolder.
		if (holder.guideToggle.getVisibility() == View.VISIBLE) {
			if (holder.guideView.getVisibility() == View.VISIBLE) {
				holder.guideView.setVisibility(View.GONE);
				holder.guideToggle.setText("[查看防范指南]");
			} else {
				holder.guideView.setVisibility(View.VISIBLE);
				holder.guideToggle.setText("[收起]");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Back finishes the activity here and is then also passed to super.onKeyDown.
		if (keycode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keycode, event);
	}
}
