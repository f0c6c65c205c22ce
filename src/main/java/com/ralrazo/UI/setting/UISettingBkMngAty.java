/*
 * Lets the user choose between the default (1) and custom (2) background type, stored under
 * "weather_bk_type". onCreate binds the views, reads the stored type and applies it. The option
 * rows call applyBkType, which updates the checkboxes and the custom section, and persists only on
 * change. The custom row opens UISetCalendarBkAty.
 */
package com.ralrazo.UI.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.config.SettingsPrefs;

public class UISettingBkMngAty extends UIBaseAty implements View.OnClickListener{
	
    /**
     * Mirrors the stored type; 1 until read in onCreate.
     */
    private int bkType = 1;
    
	private ViewGroup defaultBkOption;
	private ViewGroup customBkOption;
	private ViewGroup customBkLayout;
	private CheckBox defaultCheck;
	private CheckBox customCheck;
	private View customPanel;
	
	private Button backButton;
	private SettingsPrefs settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);setContentView(R.layout.setting_bkmng_layout);
		customBkLayout = (ViewGroup)findViewById(R.id.custom_layout);
		customBkLayout.setOnClickListener(this);
		defaultBkOption = (ViewGroup)findViewById(R.id.default_bk_option);
		defaultBkOption.setOnClickListener(this);
		customBkOption = (ViewGroup)findViewById(R.id.custom_bk_option);
		customBkOption.setOnClickListener(this);
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		defaultCheck = (CheckBox)findViewById(R.id.default_bk_check);
		customCheck = (CheckBox)findViewById(R.id.custom_bk_check);
		customPanel = findViewById(R.id.custom_panel);
		settings = SettingsPrefs.getInstance(this);
		bkType = settings.getInt("weather_bk_type", 1);
		// Passing the stored value equals bkType, so this only sets up the UI and writes nothing.
		applyBkType(bkType);
		
		String title = "SettingBkMng";
    	setPageName(title);
    	
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Repaints on every return, so a background chosen in UISetCalendarBkAty shows when coming
    	// back.
    	refreshBackground(R.id.main_lay);
    }
	
	@Override
    public void onClick(View view) {
		Intent intent = null;
        switch (view.getId()) {
        case R.id.custom_layout:
        	intent = new Intent(this, UISetCalendarBkAty.class);
        	startActivity(intent);
        	break;
            case R.id.default_bk_option:
            	applyBkType(1);
                break;
            case R.id.custom_bk_option:
            	applyBkType(2);
                break;
            case R.id.back:
            	finish();
            	break;
            default:
                break;
        }
    }

    private void applyBkType(int newType) {
    	// Any value other than 1 is treated as custom.
    	if(newType == 1)
    	{
    		defaultCheck.setChecked(true);
        	customCheck.setChecked(false);
        	customBkLayout.setVisibility(View.GONE);
        	customPanel.setVisibility(View.GONE);
    	}
    	else
    	{
    		defaultCheck.setChecked(false);
        	customCheck.setChecked(true);
        	customBkLayout.setVisibility(View.VISIBLE);
        	customPanel.setVisibility(View.VISIBLE);
    	}
    	
        // Saves, repaints, then updates bkType, so repeated taps on the same option write nothing.
        if(newType != bkType) {
            settings.putInt("weather_bk_type", newType);
            settings.commit();
            refreshBackground(R.id.main_lay);
            bkType = newType;
        }
        
    }

}
