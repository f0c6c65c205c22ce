/*
 * Shows and saves the user's fortune settings: personal info plus the followed love and work
 * fortunes. The FortuneInfo2 record is loaded from the FortuneData store for the current user id,
 * or defaulted by ensureFortuneInfo, and is edited through activity results (request 100000 for
 * followed fortunes, 100001 for the person). refreshAllStates redraws both summary texts and the
 * save button and recomputes pendingSave from whether the person has a name. pendingSave then
 * decides whether saving adds and syncs a record or updates the stored one. After a successful
 * save, the calendar screen, widgets and main fortune screen are told to refresh.
 */
package com.ralrazo.UI.fortune;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrazo.R;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.model.FortuneInfo2;
import com.ralrazo.CommData.model.PersonInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.DataRefreshListener;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.common.AccountManager;
import com.nd.calendar.data.FortuneData;

import java.util.Date;

/**
 * 运势 -- 设置运势信息
 */
public class UIFortuneSetAty extends UIBaseAty implements DataRefreshListener {
	
	private TextView personInfoText;
	private TextView attentionText;
	private Button saveButton;
	private Button syncButton;
	
	AccountManager loginManager;
	/**
	 * Store for fortune records, taken from CalendarContext; used to load, add, update and sync
	 * records.
	 */
	private FortuneData syncManager;
	FortuneInfo2 fortuneInfo;
	/**
	 * Set by updatePersonInfoState when the person has a name, or by ensureFortuneInfo for a fresh
	 * record. saveAndOpenMain uses it to choose between saveToServer and saveFortune.
	 */
	private boolean pendingSave = false;

	/**
	 * highlightColor marks a summary that has content; normalColor marks one still to be filled
	 * in.
	 */
	private int highlightColor;
	private int normalColor;
	private View.OnClickListener clickListener = new SetClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lifefortune_set);
		initViews();
	}

	private void initViews() {
		initTitleBar(R.id.lifefortune_attention_header);
		saveButton = (Button) findViewById(R.id.lifefortune_attention_reset);
		personInfoText = (TextView) findViewById(R.id.lifefortune_set_personinfo_text);
		attentionText = (TextView) findViewById(R.id.lifefortune_set_attention_text);
		syncButton = (Button) findViewById(R.id.lifefortune_set_client_sync_btn);

		personInfoText.setOnClickListener(clickListener);
		attentionText.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		findViewById(R.id.lifefortune_attention_btn_back).setOnClickListener(clickListener);
		findViewById(R.id.lifefortune_attention_btn_toolbar_save).setOnClickListener(clickListener);
		syncButton.setOnClickListener(clickListener);

		highlightColor = getResources().getColor(R.color.red);
		normalColor = getResources().getColor(R.color.black_46);

		// The null checks keep managers that already exist. Both must be set before
		// loadFortuneData, which reads the user id and the store.
		if (loginManager == null) {
			loginManager = AccountManager.getInstance(getApplicationContext());
		}

		if (syncManager == null) {
			syncManager = CalendarContext.getInstance(getApplicationContext()).getFortuneData();
		}
		loadFortuneData();
	}

	/**
	 * Updates the stored record, then reloads it so fortuneInfo holds the stored copy. Only on
	 * success does it clear pendingSave, disable save and ask the other screens and widgets to
	 * refresh; on failure nothing changes.
	 */
	private void saveFortune() {
		fortuneInfo.userId = loginManager.getUserId();
		if (syncManager.updateFortuneInfo(this, fortuneInfo)) {
			long account = loginManager.getUserId();
			// 重新读取数据
			fortuneInfo = syncManager.loadFortuneInfo(this, account);

			if (pendingSave) {
				refreshAllStates();
			}
			pendingSave = false;
			saveButton.setEnabled(false);

			// 更新界面及widget
			UICalendarHuLiInfoAty.requestSwitch();
			WidgetUtil.refreshAll(getApplicationContext());

			UIFortuneMainAty.setNeedRefresh(true);
		}
	}

	/**
	 * resetPersonInfo guarantees that fortuneInfo exists before resetFortuneValues writes to it.
	 * refreshAllStates then recomputes pendingSave from the now empty name, so it stays false.
	 */
	final void resetAll() {
		resetPersonInfo();
		resetFortuneValues();
		
		pendingSave = false;
		refreshAllStates();
	}
	
	private void resetFortuneValues() {
		fortuneInfo.socialStatus = 0;
		fortuneInfo.socialGrade = 0;
		fortuneInfo.familyStatus = 0;
		fortuneInfo.familyGrade = 0;
		fortuneInfo.loveFlag = 0;
		fortuneInfo.loveGrade = 0;
		fortuneInfo.loveStatus = 0;
		fortuneInfo.workFlag = 0;
		fortuneInfo.workGrade = 0;
		// Work status defaults to 1 and love status to 0, matching ensureFortuneInfo and the
		// attention screen.
		fortuneInfo.workStatus = 1;
	}

	private void resetPersonInfo() {
		// With no record or no person, refreshAllStates creates a default record through
		// ensureFortuneInfo and this method returns early.
		if(fortuneInfo == null || fortuneInfo.person == null){
			refreshAllStates();
			return;
		}

		fortuneInfo.person.isLunar = false;
		fortuneInfo.person.sex = 0;
		fortuneInfo.person.id = -1;
		fortuneInfo.person.photo = null;
		fortuneInfo.person.guid = "";
		fortuneInfo.person.remark = "";
		fortuneInfo.person.name = "";
		fortuneInfo.person.birthPlace = "";
		// The birth date becomes today and the hour -1, through fillPersonDate.
		DateInfo date = new DateInfo(new Date(System.currentTimeMillis()));
		fillPersonDate(date);

		pendingSave = false;
	}
	
	private final void fillPersonDate(DateInfo date) {
		fortuneInfo.person.year = date.year;
		fortuneInfo.person.month = date.month;
		fortuneInfo.person.day = date.day;
		fortuneInfo.person.hour = -1;
	}

	/**
	 * An empty or missing name counts as no person info and clears pendingSave; a name sets it.
	 * Save is enabled when pendingSave is set or either flag equals 1, but inside refreshAllStates
	 * updateAttentionState runs next and sets the final state.
	 */
	private void updatePersonInfoState(){
		if(fortuneInfo ==null 
				|| fortuneInfo.person == null 
				|| TextUtils.isEmpty(fortuneInfo.person.name)){
			personInfoText.setText("填写个人信息");
			personInfoText.setTextColor(normalColor);
			pendingSave = false;
		}else{
			personInfoText.setText("已填写个人信息");
			personInfoText.setTextColor(highlightColor);
			pendingSave = true;
		}

		boolean bEnabled = false;
		if (pendingSave || fortuneInfo.workFlag == 1 || fortuneInfo.loveFlag == 1) {
			bEnabled = true;
		}
		saveButton.setEnabled(bEnabled);
	}
	
	/**
	 * Builds, for example, "已关注：爱情、事业" when both fortunes are followed, or a single name when only
	 * one is. With neither followed, save follows pendingSave; if any fortune is followed, save is
	 * enabled.
	 */
	private void updateAttentionState(){
		if(fortuneInfo ==null 
				|| (fortuneInfo.loveFlag == 0 
				&& fortuneInfo.workFlag == 0))
		{
			attentionText.setText("选择关注运势");
			attentionText.setTextColor(normalColor);
			saveButton.setEnabled(pendingSave);
		}else{
			StringBuilder builder = new StringBuilder();
			builder.append("已关注：");
			attentionText.setTextColor(highlightColor);
			if (fortuneInfo.loveFlag != 0 && fortuneInfo.workFlag != 0) {
				builder.append("爱情、事业");
			} else {
				if (fortuneInfo.workFlag != 0) {
					builder.append("事业");
				} else if (fortuneInfo.loveFlag != 0) {
					builder.append("爱情");
				}
			}
			attentionText.setText(builder.toString());
			saveButton.setEnabled(true);
		}
	}
	
	/**
	 * Order matters: ensureFortuneInfo supplies a record, and updatePersonInfoState sets
	 * pendingSave before updateAttentionState reads it.
	 */
	private void refreshAllStates(){
		ensureFortuneInfo();
		updatePersonInfoState();
		updateAttentionState();
	}

	/**
	 * With pendingSave set, the record is added and synced; otherwise it is updated. The main
	 * fortune screen opens whatever the outcome, and exceptions are only printed.
	 */
	final void saveAndOpenMain() {
		try {
			if (pendingSave) {
				saveToServer(true);
			} else {
				saveFortune();
			}

			Intent intent = new Intent();
			intent.setClass(UIFortuneSetAty.this, UIFortuneMainAty.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns whether addFortuneInfo succeeded; with bClose it also syncs and triggers the
	 * refreshes. saveAndOpenMain ignores the return value.
	 */
	private boolean saveToServer(boolean bClose) {
		fortuneInfo.userId = loginManager.getUserId();
		if (syncManager.addFortuneInfo(this, fortuneInfo)) {
			if(bClose){
				syncManager.syncFortuneInfo(this);
				WidgetUtil.refreshAll(getApplicationContext());
				UIFortuneMainAty.setNeedRefresh(true);
				UICalendarHuLiInfoAty.requestSwitch();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * A new default record gets work status 1 and today's date, and sets pendingSave to true. When
	 * refreshAllStates runs next, updatePersonInfoState overwrites pendingSave based on the empty
	 * name.
	 */
	private void ensureFortuneInfo(){
		if(fortuneInfo == null){
			fortuneInfo = new FortuneInfo2();
			fortuneInfo.workStatus = 1;
			fortuneInfo.person = new PersonInfo();
			DateInfo date = new DateInfo(new Date(System.currentTimeMillis()));
			fillPersonDate(date);
			pendingSave = true;
		}
	}

	private void loadFortuneData() {
		long account = loginManager.getUserId();
		fortuneInfo = syncManager.loadFortuneInfo(this, account);
		ensureFortuneInfo();

		// A positive user id counts as logged in; otherwise the sync button offers login instead.
		if (account > 0) {
			syncButton.setText("同步更新");
		} else {
			syncButton.setText("登录");
		}
		
		refreshAllStates();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The extras use the keys the attention screen returns. A cancelled result or missing data
		// keeps the current values, but the summary is redrawn either way.
		case 100000:
			if (resultCode == Activity.RESULT_OK 
					&& data != null) {
				fortuneInfo.loveFlag = data.getIntExtra("loveflag", 0);
				fortuneInfo.loveGrade = data.getIntExtra("lovegrade", 0);
				fortuneInfo.loveStatus = data.getIntExtra("lovestatus", 0);
				fortuneInfo.workFlag = data.getIntExtra("workflag", 0);
				fortuneInfo.workGrade = data.getIntExtra("workgrade", 0);
				fortuneInfo.workStatus = data.getIntExtra("workstatus", 0);
			}
			updateAttentionState();
			break;
		case 100001:
			// An OK result with no data resets the person to defaults. Only the person summary and
			// the save button are refreshed here.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					fortuneInfo.person = (PersonInfo) bundle.get("people");
				}else{
					resetPersonInfo();
				}
			}
			updatePersonInfoState();
			break;
		}
	}

	@Override
	public void onDataRefresh() {
		// Reloads from the store when shared data changes, replacing fortuneInfo and any edits not
		// yet saved.
		loadFortuneData();
	}

	@Override
	public void onDataRefreshCancel() {
	}
	
}
