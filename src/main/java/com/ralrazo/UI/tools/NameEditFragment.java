/*
 * Edit panel for the name test, hosted by UINameTestAty, that slides up when created and down when
 * its view is destroyed. The constructor seeds a DivineRecord, onViewCreated copies it into the
 * widgets, and showBirth keeps the birth field, birth label and unknown-time checkbox in step with
 * the birth field. A record picked in the history popup replaces the form through
 * onRecordSelected, and the date popup's buttons get listeners holding this fragment. On OK, the
 * name is validated, the record is saved to history and it is passed to the activity's calculate.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivineRecord;
import com.ralrazo.Ctrl.ContactPickListener;
import com.ralrazo.Ctrl.DatePickerPopup2;
import com.ralrazo.Ctrl.HistoryPopup;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UiUtils;
import com.nd.calendar.url.NetworkUtil;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.nd.calendar.util.DensityUtil;

import java.util.Date;

/**
 * 姓名测试的编辑界面，以向上推入的动画添加。
 */
public class NameEditFragment extends Fragment implements View.OnClickListener,View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, ContactPickListener {

	private HistoryPopup historyPopup;
	private View dropdownAnchor,timeSelector;
	private EditText nameInput, birthInput;
	private TextView birthText;
	private CheckBox lunarCheck,unknownTimeCheck;
	/**
	 * Record shown in and read from the form; it is swapped for the chosen history record, and its
	 * name, lunar flag and birth are overwritten on OK.
	 */
	private DivineRecord nameData;
	DatePickerPopup2 datePopup;
	/**
	 * birth is the date on screen, where null means unknown time; previousBirth keeps the date
	 * that was cleared so unchecking the unknown-time box can restore it.
	 */
	private DateInfo birth,previousBirth;
	private View rootView;
	
	public NameEditFragment(){
		this(null, null, false);
	}

	/**
	 * When the name is empty and birthInfo is null, a sample solar record dated 1988-6-12 at hour
	 * 3 is used; otherwise the arguments are taken as given, even with a null birth.
	 */
	public NameEditFragment(String name, DateInfo birthInfo, boolean lunar){
		if(TextUtils.isEmpty(name) && birthInfo == null){
			DateInfo defaultBirth = new DateInfo(1988, 6, 12);
			defaultBirth.setHour(3);
			nameData = new DivineRecord("张晓雨", false, defaultBirth);
			nameData.unknownTime = false;
		}else{
			nameData = new DivineRecord(name, lunar, birthInfo);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.nameedit_container, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.rootView = getView();
		
		// Plays the slide-up entry animation on the new view.
		view.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_up_from_buttom_to_top));
		
		view.findViewById(R.id.ok).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.iv_contacts_pick).setOnClickListener(this);
		
		nameInput = (EditText) rootView.findViewById(R.id.ni_name);
		birthInput = (EditText) rootView.findViewById(R.id.ni_date_pick);
		birthText = (TextView) rootView.findViewById(R.id.birth);
		lunarCheck = (CheckBox) rootView.findViewById(R.id.ni_lunar);
		timeSelector = rootView.findViewById(R.id.btn_hist);
		dropdownAnchor = rootView.findViewById(R.id.field_name_my);
		unknownTimeCheck = (CheckBox) rootView.findViewById(R.id.ni_ns);
		
		// Relies on nameData having been set by the constructor; the checkbox listener is attached
		// last, so filling the form fires no callbacks.
		nameInput.setText(nameData.name);
		showBirth(nameData.birthDate);
		lunarCheck.setChecked(nameData.useLunar);
		birthInput.setOnClickListener(this);
		birthInput.setOnFocusChangeListener(this);
		timeSelector.setOnClickListener(this);
		unknownTimeCheck.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Used by the activity when the editor is already added; the widgets must already exist, and
	 * the cursor is moved to the end of the name.
	 */
	public void setNameAndBirth(String name, DateInfo birth){
		nameInput.setText(name);
		showBirth(birth);
		if(name != null){
			nameInput.setSelection(name.length());
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Plays the slide-down animation on the kept root view.
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_from_top_to_bottom);
		rootView.startAnimation(anim);
	}
	
	@Override
	public void onDetach() {
		// Asks the host activity to show its edit panel again.
		super.onDetach();
		((UINameTestAty)getActivity()).showEditPanel();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.cancel:
				((UINameTestAty)getActivity()).closeEditor();
				break;
			case R.id.btn_hist:
				// The history popup is built once, matching the anchor's width and 160 dip high,
				// and then reused.
				if(historyPopup == null){
					historyPopup = HistoryPopup.create(getActivity(), dropdownAnchor.getWidth(), DensityUtil.dip2px(160));
					historyPopup.setListener(this);
				}
				historyPopup.showAsDropDown(dropdownAnchor, 0, 3);
				break;
			case R.id.iv_contacts_pick:
				Intent intent = new Intent();
				intent.setClass(getActivity(), UIContactsPickerActivity.class);
				startActivityForResult(intent, UINameTestAty.REQ_PICK_CONTACTS);
				break;
			case R.id.ok:
				// OK does nothing at all without a network connection.
				if(NetworkUtil.isNetworkAvailable(getActivity())){
					nameData.name = nameInput.getText().toString();
					nameData.useLunar = lunarCheck.isChecked();
					String[] fnnn = UiUtils.validateName(getActivity(), nameData.useLunar, nameData.name);
					// validateName must return exactly two parts, which are passed on to
					// calculate.
					if(fnnn == null || fnnn.length != 2){//用户名字输入无效
						return;
					}
					// birth is null when unknown time is checked, so the saved record and the
					// calculation get no date.
					nameData.birthDate = birth;
					HistoryPopup.saveRecord(getActivity(), nameData);
					((UINameTestAty)getActivity()).calculate(nameData, birth, fnnn);
				}
				
				break;
			case R.id.ni_date_pick:
				showDatePicker();
				break;
		}
	}
	
	public void showDatePicker(){
		// With no birth chosen, the picker opens at today, hour 0.
		DateInfo initial = birth;
		if(initial == null){
			initial = new DateInfo(new Date());
			initial.setHour(0);
		}
		// getCurrentFocus can return null, so hiding the keyboard is wrapped to keep the picker
		// opening.
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
			          InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
		showDatePopup(getActivity().getWindow().getDecorView(), initial);
	}

	@Override
	public void onRecordSelected(DivineRecord data) {
		// Later OK presses edit this selected record object in place.
		nameData = data;
		showBirth(data.birthDate);
		nameInput.setText(data.name);
		if(nameData.name != null){
			nameInput.setSelection(nameInput.getText().length());
		}
		birthInput.setSelection(birthInput.getText().length());
		lunarCheck.setChecked(data.useLunar);
	}
	
	private void showDatePopup(View parent, DateInfo old) {
		// The date popup and its button listeners are built once and reused.
		if (datePopup == null) {
			datePopup = DatePickerPopup2.create(getActivity(), R.layout.date_picker, 2049);
			View picker = datePopup.getContentView();
			View confirm = picker.findViewById(R.id.datepicker_button_confirm);
			confirm.setOnClickListener(new DateConfirmListener(this));
			View cancel = picker.findViewById(R.id.datepicker_button_cancel);
			cancel.setOnClickListener(new DateCancelListener(this));
		}
		// The picker gets a copy, so its changes never touch the shown birth object.
		DateInfo dlg = new DateInfo();
		dlg.year = old.year;
		dlg.month = old.month;
		dlg.day = old.day;
		dlg.setHour(old.hour);
		datePopup.setDate(dlg);
		datePopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	void showBirth(DateInfo birth){
		if(birth != null){
			// The listener is detached while clearing the box, so setChecked(false) does not call
			// onCheckedChanged and re-enter showBirth with previousBirth.
			unknownTimeCheck.setOnCheckedChangeListener(null);
			unknownTimeCheck.setChecked(false);
			unknownTimeCheck.setOnCheckedChangeListener(this);
			// For 1988-6-12 at hour 3 this gives "1988年6月12日 , " followed by the hour name from
			// UiUtils.getHourName.
			String text = Integer.toString(birth.year) + "年" + Integer.toString(birth.month) + "月" + Integer.toString(birth.day) + "日" 
					+ " , " + UiUtils.getHourName(getActivity(), birth.hour);
			birthText.setText(text);
			String text2 = DateInfoFormatterUtil.formatDate(birth);
			birthInput.setText(text2);
		}else{
			// If birth is already null, previousBirth also becomes null.
			previousBirth = this.birth;
			birthText.setText(null);
			birthInput.setText(null);
			// Runs with the listener attached; any nested showBirth(null) still sees the old
			// this.birth, so previousBirth keeps the cleared date.
			unknownTimeCheck.setChecked(true);
		}
		this.birth = birth;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing the date field opens the picker, as clicking it does.
		if(hasFocus){
			showDatePicker();
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			showBirth(null);
		}else{
			// Unchecking restores the saved date only when one exists; otherwise the fields stay
			// empty.
			if(previousBirth != null){
				showBirth(previousBirth);
			}
		}
	}
}
