/*
 * Lets the user pick calendar display options and saves each change at once to the shared
 * SettingsStore. onCreate wires every row in rowIds and the back button to the single onClick
 * handler and looks up the check boxes. It then calls loadSettings, which must come after those
 * lookups because it writes to the boxes. onClick routes clicks by view id to the setter or toggle
 * for that option, passing save as true. loadSettings calls the same setters with save false, so
 * showing stored values writes nothing back.
 */
package com.ralrazo.UI.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrazo.Control.SettingsManager;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.config.SettingsStore;

public class UISettingCalendarAty extends UIBaseAty implements
		View.OnClickListener {

	/**
	 * Assigned in loadSettings, which onCreate calls last, and read by every path that saves a
	 * choice.
	 */
	SettingsStore settings;

	private CheckBox weekSundayCheckBox;
	private CheckBox weekMondayCheckBox;
	private CheckBox jieQiCheckBox;
	private CheckBox nongLiCheckBox;
	private CheckBox gongLiCheckBox;
	private CheckBox prtJieQiCheckBox;
	private CheckBox prtNongLiCheckBox;
	private CheckBox prtGongLiCheckBox;
	private Button backButton;
	
	/**
	 * Clickable row containers; each gets this activity as listener, so a tap anywhere on a row
	 * reaches onClick.
	 */
	final int[] rowIds = new int[]{
			R.id.setting_ll_week_monday, R.id.setting_ll_week_sunday,
			R.id.setting_ll_jieQi, R.id.setting_ll_nongLi,
			R.id.setting_ll_gongLi, R.id.setting_ll_prt_jieQi,
			R.id.setting_ll_prt_nongLi,  R.id.setting_ll_prt_gongLi
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_calendar);		
		SettingsManager.getInstance(this).applyBackground(findViewById(R.id.viewbkId), this.getWindowManager().getDefaultDisplay());		
			
		// Each id must name a ViewGroup in the setting_calendar layout, or the cast fails.
		for(int id: rowIds) {
			((ViewGroup)findViewById(id)).setOnClickListener(this);		
		}
		
		// With this flag set, the title shows the generic setting string instead of the layout's
		// own text.
		if (AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setText(R.string.setting);
		}
		
		weekSundayCheckBox = (CheckBox) findViewById(R.id.setting_chk_week_sunday);		
		weekMondayCheckBox = (CheckBox) findViewById(R.id.setting_chk_week_monday);		
		jieQiCheckBox = (CheckBox) findViewById(R.id.setting_chk_jieQi);		
		nongLiCheckBox = (CheckBox) findViewById(R.id.setting_chk_nongLi);		
		gongLiCheckBox = (CheckBox) findViewById(R.id.setting_chk_gongLi);		
		prtJieQiCheckBox = (CheckBox) findViewById(R.id.setting_chk_prt_jieQi);		
		prtNongLiCheckBox = (CheckBox) findViewById(R.id.setting_chk_prt_nongLi);		
		prtGongLiCheckBox = (CheckBox) findViewById(R.id.setting_chk_prt_gongLi);

		backButton = (Button) findViewById(R.id.setting_btn_back);		
		backButton.setOnClickListener(this);
		// Runs last because it sets the check boxes found above and the settings field the click
		// handlers use.
		loadSettings();
	}
	
	void loadSettings(){
		settings = SettingsStore.getInstance(this);
		
		// Stored true means the week starts on Sunday; the default false shows Monday.
		boolean week = settings.getBoolean("Week", false);
		boolean isShunxiao = settings.getBoolean("ShengXiao", true);
		// Index of the single festival kind: 0, 1 or 2, matching the three prt check boxes;
		// default 0.
		int singlejieri = settings.getInt("jieriSingle", 0);
		// save false: these calls only update the boxes and write nothing back.
		setWeekMode(week, false);
		setZodiacMode(isShunxiao, false);
		setSingleFestival(singlejieri, false);
		
		// The three priority flags default to true and are set on the boxes directly, not through
		// toggleFestivalPriority, so loading neither flips nor saves them.
		boolean jieqiyouxian = settings.getBoolean("jieriYouXianJQ", true);
		jieQiCheckBox.setChecked(jieqiyouxian);
		boolean nongliyouxian = settings.getBoolean("jieriYouXianNL", true);
		nongLiCheckBox.setChecked(nongliyouxian);
		boolean gonglyouxian = settings.getBoolean("jieriYouXianXL", true);
		gongLiCheckBox.setChecked(gonglyouxian);
	}
	
	/**
	 * The two week boxes act as a pair with exactly one checked. With save true the choice is
	 * committed at once; for example, tapping the Sunday row stores Week=true and checks only
	 * Sunday.
	 */
	private void setWeekMode(boolean isSunday, boolean save) {
		weekSundayCheckBox.setChecked(isSunday);
		weekMondayCheckBox.setChecked(!isSunday);
		if(save){
			settings.putBoolean("Week", isSunday);
			settings.commit();
		}
	}
		
	private void setZodiacMode(boolean isShengxiao, boolean save){
		
	}
	/**
	 * Radio-like group: tag 0, 1 or 2 checks the matching box and clears the other two. Any other
	 * tag, such as 3, leaves all three unchecked but is still stored when save is true.
	 */
	private void setSingleFestival(int tag, boolean save){
		prtJieQiCheckBox.setChecked(tag == 0);
		prtNongLiCheckBox.setChecked(tag == 1);
		prtGongLiCheckBox.setChecked(tag == 2);
		
		if(save){
			settings.putInt("jieriSingle", tag);
			settings.commit();
		}
	}
	/**
	 * Flips the box chosen by tag and stores its new state under that box's key, so tapping the
	 * jieQi row twice returns both the box and the stored value to where they began. Unknown tags
	 * return before commit, so nothing is written.
	 */
	private void toggleFestivalPriority(int tag){
		if(tag == 0){
			boolean isJieqiYouxian = !jieQiCheckBox.isChecked();
			jieQiCheckBox.setChecked(isJieqiYouxian);
			settings.putBoolean("jieriYouXianJQ", isJieqiYouxian);
		}else if(tag == 1){
			boolean isNongliYouxian = !nongLiCheckBox.isChecked();
			nongLiCheckBox.setChecked(isNongliYouxian);
			settings.putBoolean("jieriYouXianNL", isNongliYouxian);
		}else if(tag == 2){
			boolean isGongliYouxian = !gongLiCheckBox.isChecked();
			gongLiCheckBox.setChecked(isGongliYouxian);
			settings.putBoolean("jieriYouXianXL", isGongliYouxian);
		}else{
			return;
		}
		settings.commit();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_ll_week_monday:
		case R.id.setting_ll_week_sunday:
			// Both week rows share one branch; the flag is true only for the Sunday row.
			setWeekMode(v.getId() == R.id.setting_ll_week_sunday, true);
			break;
		case R.id.setting_ll_bk_number:
		case R.id.setting_ll_bk_shengxiao:
			setZodiacMode(v.getId() == R.id.setting_ll_bk_shengxiao, true);
			break;
		case R.id.setting_ll_prt_jieQi:
			setSingleFestival(0, true);
			break;
		case R.id.setting_ll_prt_nongLi:
			setSingleFestival(1, true);
			break;
		case R.id.setting_ll_prt_gongLi:
			setSingleFestival(2, true);
			break;
		case R.id.setting_ll_jieQi:
			toggleFestivalPriority(0);
			break;
		case R.id.setting_ll_nongLi:
			toggleFestivalPriority(1);
			break;
		case R.id.setting_ll_gongLi:
			toggleFestivalPriority(2);
			break;
		case R.id.setting_btn_back:
			this.finish();
			break;
		}		
	}
}
