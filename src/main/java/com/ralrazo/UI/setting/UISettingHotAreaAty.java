/*
 * Shows nine hot-area slots, each labelled with the app assigned to it, and lets the user reassign
 * a slot through UIHotAreaAppListAty. bindHotAreaButton reads each slot's stored config from the
 * calendarSet preferences by its tag. When a slot has no config, the label falls back to an entry
 * of the hot_area_apps_name array. A tap passes the slot's tag, current package, app name and
 * label view id to the picker via startActivityForResult, and onActivityResult uses the returned
 * view id to relabel that slot. Leaving by either back path clears the picker's static allApps
 * list and returns RESULT_OK.
 */
package com.ralrazo.UI.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.HotAreaAppInfo;
import com.ralrazo.Control.SettingsManager;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

public class UISettingHotAreaAty extends UIBaseAty implements
		View.OnClickListener {

	
	String[] appNames;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_hot_area);		
		SettingsManager.getInstance(getBaseContext()).applyBackground(findViewById(R.id.viewbkId), this.getWindowManager().getDefaultDisplay());		
		
		findViewById(R.id.setting_btn_back).setOnClickListener(backClickListener);
		// Must be loaded before the bindHotAreaButton calls below, which index into it.
		appNames = getResources().getStringArray(R.array.hot_area_apps_name);
		
		// The third argument indexes appNames and matters only while a slot has no stored config;
		// several slots share a default, e.g. index 2 for three of them.
		bindHotAreaButton(R.id.hot_area_4_1_1, "HotArea_4_1_1",  2);
		bindHotAreaButton(R.id.hot_area_4_1_2, "HotArea_4_1_2",  5);
		bindHotAreaButton(R.id.hot_area_4_1_3, "HotArea_4_1_3",  4);
		bindHotAreaButton(R.id.hot_area_4_1_4, "HotArea_4_1_4",  2);
		bindHotAreaButton(R.id.hot_area_4_2_1, "HotArea_4_2_1",  0);
		bindHotAreaButton(R.id.hot_area_4_2_2, "HotArea_4_2_2",  3);
		bindHotAreaButton(R.id.hot_area_4_2_3, "HotArea_4_2_3",  2);
		bindHotAreaButton(R.id.hot_area_4_2_4, "HotArea_4_2_4",  5);
		bindHotAreaButton(R.id.hot_area_4_2_5, "HotArea_4_2_5",  4);
		setPageName("SettingHotArea");
	}
	
	private View.OnClickListener backClickListener  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onBack();
			
		}
	};
	
	@Override
	public void onBackPressed() {
		onBack();
	}
	
	/**
	 * Both the back button and the system back key come here, so the picker's static allApps list
	 * is released and the caller gets RESULT_OK either way.
	 */
	private void onBack(){
		if(UIHotAreaAppListAty.allApps != null){
			UIHotAreaAppListAty.allApps.clear();
			UIHotAreaAppListAty.allApps = null;
		}
		
		setResult(RESULT_OK,null);//告诉呼叫者，我已经设置完毕
		finish();
	}
	
	/**
	 * The label is the stored config's app name when one exists, else appNames[defaultIdx]; this
	 * view also becomes the slot's click target.
	 */
	private void bindHotAreaButton(int viewId, String configTag, int defaultIdx){
		String config = getSharedPreferences("calendarSet", 4)
				.getString(configTag, null);
		String appName = config == null ? appNames[defaultIdx] : new HotAreaAppInfo(config).getAppName();
		TextView tv = (TextView)findViewById(viewId);
		tv.setOnClickListener(this);
		tv.setText(appName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hot_area_4_1_1:
			pickHotAreaApp(R.id.hot_area_4_1_1, "HotArea_4_1_1");
			break;
		case R.id.hot_area_4_1_2:
			pickHotAreaApp(R.id.hot_area_4_1_2, "HotArea_4_1_2");
			break;
		case R.id.hot_area_4_1_3:
			pickHotAreaApp(R.id.hot_area_4_1_3, "HotArea_4_1_3");
			break;
		case R.id.hot_area_4_1_4:
			pickHotAreaApp(R.id.hot_area_4_1_4, "HotArea_4_1_4");
			break;
		case R.id.hot_area_4_2_1:
			pickHotAreaApp(R.id.hot_area_4_2_1, "HotArea_4_2_1");
			break;
		case R.id.hot_area_4_2_2:
			pickHotAreaApp(R.id.hot_area_4_2_2, "HotArea_4_2_2");
			break;
		case R.id.hot_area_4_2_3:
			pickHotAreaApp(R.id.hot_area_4_2_3, "HotArea_4_2_3");
			break;
		case R.id.hot_area_4_2_4:
			pickHotAreaApp(R.id.hot_area_4_2_4, "HotArea_4_2_4");
			break;
		case R.id.hot_area_4_2_5:
			pickHotAreaApp(R.id.hot_area_4_2_5, "HotArea_4_2_5");
			break;
		}
	}
	
	/**
	 * Without a stored config, the picker gets this app's own package and the name currently
	 * shown; with one, both come from the parsed config. The label's view id travels along so the
	 * result can find the view to update.
	 */
	private void pickHotAreaApp(int viewId, String configTag){
		
		String config = getSharedPreferences("calendarSet", 4)
				.getString(configTag, null);
		
		
		Intent intent = new Intent(this, UIHotAreaAppListAty.class);
		intent.putExtra("hot_area_config_tag", configTag);
		
		if(config == null){
			intent.putExtra("hot_area_package_name", getPackageName());
			intent.putExtra("hot_area_config_app_name", ((TextView) findViewById(viewId)).getText());
		}else{
			HotAreaAppInfo app = new HotAreaAppInfo(config);
			intent.putExtra("hot_area_package_name", app.getPackageName());
			intent.putExtra("hot_area_config_app_name", app.getAppName());
		}
		intent.putExtra("hot_area_text_resid", viewId);
		this.startActivityForResult(intent, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 0 that carry data are used; a missing or zero view id
		// leaves every label as it was.
		if (requestCode == 0
				&& resultCode == RESULT_OK
				&& data != null) {

			int viewId = data.getIntExtra("hot_area_text_resid", 0);
			String text = data.getStringExtra("hot_area_app_name");
			if(viewId > 0){
				TextView tv = (TextView)findViewById(viewId);
				tv.setText(text);
			}
		} 
		
	}
	

}
