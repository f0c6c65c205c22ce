/*
 * Lets the user choose which fortunes to follow (love, work), each with a status and a grade, and
 * hands the choice back to the activity that started it. Starting values come from the launching
 * Intent's flag, grade and status extras. refreshList turns them into four grid items, and only
 * the first two (love, work) open a SelectPopup when tapped. Each popup is built once and reused;
 * its buttons are tagged 100 for love and 101 for work, the same codes setPopupValues,
 * applyPopupResult and clearPopupSelection switch on. Saving puts the six values into a result
 * Intent under the keys they were read from.
 */
package com.ralrazo.UI.fortune;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.ralrazo.R;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FortuneTables;
import com.ralrazo.CommData.model.FortuneInfo2;
import com.ralrazo.CommData.model.PersonInfo;
import com.ralrazo.Ctrl.SelectPopup;
import com.ralrazo.UIBase.UIBaseAty;

import java.util.Date;

/**
 * 运势 -- 选择关注的运势
 */
public class UIFortuneAttentionAty extends UIBaseAty implements View.OnClickListener,
										AdapterView.OnItemClickListener {
	
	private GridView gridView;
	private Button resetButton;
	/**
	 * Holds the FortuneItem rows in a fixed order, love at 0 and work at 1. applyPopupResult and
	 * clearPopupSelection fetch items by those indexes, so refreshList must keep that order.
	 */
	private FortuneAdapter adapter;
	/**
	 * Working copy of the selection. initData builds it from the Intent, and every later step
	 * reads or resets it; its six love/work fields are what the save button returns.
	 */
	FortuneInfo2 fortuneInfo = null;

	/**
	 * Shared by the OK and none buttons of both popups. Each button carries tag 100 (love) or 101
	 * (work).
	 */
	private View.OnClickListener popupClickListener = new PopupClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lifefortune_attention);
		// initViews must run first: initData sets the adapter on gridView, and refreshList enables
		// resetButton, both of which are looked up there.
		initViews();
		initData();
	}

	private void initViews() {
		initTitleBar(R.id.lifefortune_attention_header);
		gridView = (GridView) findViewById(R.id.lifefortune_attention_gridview);
		resetButton = (Button) findViewById(R.id.lifefortune_attention_reset);

		gridView.setOnItemClickListener(this);
		findViewById(R.id.lifefortune_attention_btn_back).setOnClickListener(this);
		findViewById(R.id.lifefortune_attention_btn_toolbar_save).setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}
	
	private void initData() {
		// fortuneInfo starts null, so this branch runs for each new instance. The person date is
		// set to today, and any missing extra defaults to 0, meaning not followed.
		if(fortuneInfo == null){
			fortuneInfo = new FortuneInfo2();
			fortuneInfo.person = new PersonInfo();
			DateInfo date = new DateInfo(new Date(System.currentTimeMillis()));
			fortuneInfo.person.year = date.year;
			fortuneInfo.person.month = date.month;
			fortuneInfo.person.day = date.day;
	
			Intent intent = getIntent();
			// These six keys match the ones onClick puts back when saving.
			fortuneInfo.loveFlag = intent.getIntExtra("loveflag", 0);
			fortuneInfo.loveGrade = intent.getIntExtra("lovegrade", 0);
			fortuneInfo.loveStatus = intent.getIntExtra("lovestatus", 0);
			fortuneInfo.workFlag = intent.getIntExtra("workflag", 0);
			fortuneInfo.workGrade = intent.getIntExtra("workgrade", 0);
			fortuneInfo.workStatus = intent.getIntExtra("workstatus", 0);
		}

		adapter = new FortuneAdapter(this, this);
		gridView.setAdapter(adapter);
		refreshList();
	}

	/**
	 * Rebuilds all four grid items from fortuneInfo. A followed fortune shows its status name and
	 * grade name in full-width brackets. The grade table is indexed by status first, then grade:
	 * for example, loveStatus 2 with loveGrade 1 reads loveStatusNames[2] and
	 * loveGradeNames[2][1]. A fortune with flag 0 shows an empty value.
	 */
	private void refreshList() {
		adapter.clearItems();

		String val = "";
		// An index outside the name tables throws; the exception is printed and the item keeps an
		// empty value.
		try {
			val = fortuneInfo.loveFlag == 0?"":"（"+FortuneTables.loveStatusNames[fortuneInfo.loveStatus]+"、"+FortuneTables.loveGradeNames[fortuneInfo.loveStatus][fortuneInfo.loveGrade]+"）";
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.addItem(new FortuneItem(this, R.drawable.lifefortune_attention_love, "爱情", val));
		
		val = "";
		try {
			val = fortuneInfo.workFlag == 0?"":"（"+FortuneTables.workStatusNames[fortuneInfo.workStatus]+"、"+FortuneTables.workGradeNames[fortuneInfo.workStatus][fortuneInfo.workGrade]+"）";
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.addItem(new FortuneItem(this, R.drawable.lifefortune_attention_work, "事业", val));
		// The family and social items never get a value here, and onItemClick opens no popup for
		// them.
		adapter.addItem(new FortuneItem(this, R.drawable.lifefortune_attention_kindred, "亲情", ""));
		adapter.addItem(new FortuneItem(this, R.drawable.lifefortune_attention_kindred, "人际", ""));
		
		adapter.notifyDataSetChanged();
		updateResetButton();
	}
	
	private void updateResetButton(){
		// Reset only has something to undo when love or work is followed.
		resetButton.setEnabled(fortuneInfo.loveFlag != 0 || fortuneInfo.workFlag != 0);
	}
	
	SelectPopup lovePopup;

	/**
	 * Builds the love popup on first use and reuses it afterwards, so its listeners and tags are
	 * attached only once. Each time it is shown, setPopupValues first loads the current love
	 * status and grade, then the popup appears bottom-centre in the window of the clicked view.
	 */
	private void showLovePopup(View view){
		if(lovePopup == null){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.lifefortune_selectpopup, null, false);
			lovePopup = new SelectPopup(popupView, 
					LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT, 
					false, 
					100);
			lovePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.love_background));
			lovePopup.setFocusable(true);
			lovePopup.setAnimationStyle(R.style.popup_anim);
			
			Button btnOk = (Button) popupView.findViewById(R.id.lifefortune_selectpopup_ok);
			Button btnNone = (Button) popupView.findViewById(R.id.lifefortune_selectpopup_none);
			btnOk.setTag(100);
			btnNone.setTag(100);
			btnOk.setOnClickListener(popupClickListener);
			btnNone.setOnClickListener(popupClickListener);
		}

		setPopupValues(100);

		lovePopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	SelectPopup workPopup;
	
	/**
	 * Same lazy build and reuse as showLovePopup, but tagged 101 and preset from the work status
	 * and grade.
	 */
	private void showWorkPopup(View view) {
		if(workPopup == null){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.lifefortune_selectpopup, null, false);
			workPopup = new SelectPopup(popupView, 
					LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT, 
					false, 
					101);
			workPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.love_background));
			workPopup.setFocusable(true);
			workPopup.setAnimationStyle(R.style.popup_anim);
			
			Button btnOk = (Button) popupView.findViewById(R.id.lifefortune_selectpopup_ok);
			Button btnNone = (Button) popupView.findViewById(R.id.lifefortune_selectpopup_none);
			btnOk.setTag(101);
			btnNone.setTag(101);
			btnOk.setOnClickListener(popupClickListener);
			btnNone.setOnClickListener(popupClickListener);
		}
		
		setPopupValues(101);
		
		workPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 100 为爱情弹窗, 101 为事业弹窗
	private void setPopupValues(int itemIndex) {
		// Presets the popup's selection from fortuneInfo. It is only called right after the
		// matching popup has been created or reused, since lovePopup and workPopup stay null until
		// first shown; any other code does nothing.
		switch (itemIndex) {
		case 100:
			lovePopup.setSelection(fortuneInfo.loveStatus, fortuneInfo.loveGrade);
			break;
		case 101:
			workPopup.setSelection(fortuneInfo.workStatus, fortuneInfo.workGrade);
			break;
		}
	}

	/**
	 * Copies the popup's selection text into grid item 0 (love) or 1 (work) and redraws the grid.
	 * No fortuneInfo field is written here; the reset button follows whatever flags fortuneInfo
	 * holds when this is called.
	 */
	void applyPopupResult(int itemIndex){
		switch (itemIndex) {
		case 100:
			FortuneItem love = (FortuneItem) adapter.getItem(0);
			love.value = lovePopup.getSelectionText();
			adapter.notifyDataSetChanged();
			break;
		case 101:
			FortuneItem work = (FortuneItem) adapter.getItem(1);
			work.value = workPopup.getSelectionText();
			adapter.notifyDataSetChanged();
			break;
		}
		updateResetButton();
	}
	
	/**
	 * Puts one fortune back to its unfollowed defaults (flag 0, grade 0, love status 0, work
	 * status 1, as in resetAll) and blanks that grid item's text. An unknown code leaves viewIndex
	 * at -1, so no item is touched, but the reset button is still updated.
	 */
	void clearPopupSelection(int itemIndex) {
		int viewIndex = -1;
		switch (itemIndex) {
		case 100:
			if (fortuneInfo != null) {
				fortuneInfo.loveFlag = 0;
				fortuneInfo.loveStatus = 0;
				fortuneInfo.loveGrade = 0;
			}
			viewIndex = 0;
			break;
		case 101:
			if (fortuneInfo != null) {
				fortuneInfo.workFlag = 0;
				fortuneInfo.workGrade = 0;
				fortuneInfo.workStatus = 1;
			}
			viewIndex = 1;
			break;
		}

		if (viewIndex >= 0) {
			FortuneItem item = (FortuneItem) adapter.getItem(viewIndex);
			if (item != null) {
				item.value = "";
				adapter.notifyDataSetChanged();
			}
		}
		updateResetButton();
	}

	/**
	 * Sets both fortunes to the unfollowed defaults, with work status 1 as elsewhere. It always
	 * returns true, so onClick always calls refreshList, which redraws the items and disables the
	 * reset button.
	 */
	private boolean resetAll() {
		fortuneInfo.loveFlag = 0;
		fortuneInfo.workFlag = 0;
		fortuneInfo.loveStatus = 0;
		fortuneInfo.loveGrade = 0;
		fortuneInfo.workStatus = 1;
		fortuneInfo.workGrade = 0;
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen without setResult, so the caller receives no selection.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FortuneItem item = (FortuneItem) parent.getItemAtPosition(position);
		if (item == null) {
			return;
		}

		// Positions 2 and 3 (family, social) open nothing.
		switch (position) {
		case 0:
			showLovePopup(view);
			break;
		case 1:
			showWorkPopup(view);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lifefortune_attention_btn_back:
			finish();
			break;
		case R.id.lifefortune_attention_btn_toolbar_save:
			// The result extras use the keys initData reads. Without a save, the activity finishes
			// with no result set.
			if(fortuneInfo!= null){
				Intent intent = new Intent();
				intent.putExtra("loveflag", fortuneInfo.loveFlag);
				intent.putExtra("lovegrade", fortuneInfo.loveGrade);
				intent.putExtra("lovestatus", fortuneInfo.loveStatus);
				intent.putExtra("workflag", fortuneInfo.workFlag);
				intent.putExtra("workgrade", fortuneInfo.workGrade);
				intent.putExtra("workstatus", fortuneInfo.workStatus);
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.lifefortune_attention_reset:
			if (resetAll()) {
				refreshList();
			}
			break;
		}
	}
	
}
