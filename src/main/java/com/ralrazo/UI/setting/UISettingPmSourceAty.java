/*
 * Lets the user pick the PM2.5 data source, "us" or "gov", shown as two radio buttons behind
 * clickable rows. onCreate reads the stored source and passes it through applySource. applySource
 * sets the radio state and, when the value differs from the cached one, stores it and refreshes
 * every widget. Row clicks call applySource with a fixed value.
 */
package com.ralrazo.UI.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.ralrazo.Control.SettingsManager;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetUtil;
import com.nd.calendar.config.SettingsStore;

/*
 * 设置Pm2.5设施
 */
public class UISettingPmSourceAty extends UIBaseAty implements View.OnClickListener {
	private SettingsStore settings = null;	
	private Button backButton;
	private ViewGroup usaButton, govButton;
	private RadioButton usaCheck, govCheck;
	/**
	 * The last value stored; applySource compares against it to skip writes and widget refreshes
	 * that would change nothing.
	 */
	private String source;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_pm_source);
		
		settings = SettingsStore.getInstance(this);
		
		usaButton = (ViewGroup)findViewById(R.id.btn_pm_usa);
		usaButton.setOnClickListener(this);
		
		govButton = (ViewGroup)findViewById(R.id.btn_pm_gov);
		govButton.setOnClickListener(this);
		
		usaCheck = (RadioButton)findViewById(R.id.chk_usa);
		govCheck = (RadioButton)findViewById(R.id.chk_gov);
		
		backButton = (Button)findViewById(R.id.setting_pm_back);
		backButton.setOnClickListener(this);
		
        SettingsManager.getInstance(this).applyBackground(findViewById(R.id.viewbkId), getWindowManager().getDefaultDisplay());

		source = settings.getString("weatherPMSource");
		
		applySource(source);
        
    	setPageName("SettingPmSource");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.btn_pm_usa:
        	applySource("us");
            break;
        case R.id.btn_pm_gov:
        	applySource("gov");
        	break;
        case R.id.setting_pm_back:
            finish();
            break;
        default:
            break;
        }
	}

	private void applySource(String newSource) {
		if (TextUtils.isEmpty(newSource))
			newSource = "us";
		
		// The match ignores case, so a stored "US" still checks the first radio; any other value
		// leaves both unchecked.
		usaCheck.setChecked("us".equalsIgnoreCase(newSource));
		govCheck.setChecked("gov".equalsIgnoreCase(newSource));
		
		// Example: with nothing stored, source is empty and newSource becomes "us", so the first
		// open writes "us" and refreshes the widgets; tapping the already chosen row returns here.
		if (TextUtils.isEmpty(newSource) || newSource.equals(source))
			return;
		
		source = newSource;
		settings.putString("weatherPMSource", source);
		settings.commit();
		WidgetUtil.refreshAll(this);
	}
}
