package com.ralrazo.Ctrl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.ralrazo.CommData.FortuneTables;

/**
 * Popup choosing a status and a grade within it, from the fortune tables of love (code 100) or
 * work (code 101). The two pickers are put at the top of the content view given; its buttons are
 * the caller's.
 */
public class SelectPopup extends PopupWindow implements NumberPicker.OnValueChangeListener {
	private final String[] statusNames;
	private final String[][] gradeNames;
	private final NumberPicker statusPicker;
	private final NumberPicker gradePicker;

	public SelectPopup(View contentView, int width, int height, boolean focusable, int code) {
		super(contentView, width, height, focusable);
		statusNames = code == 100 ? FortuneTables.loveStatusNames : FortuneTables.workStatusNames;
		gradeNames = code == 100 ? FortuneTables.loveGradeNames : FortuneTables.workGradeNames;
		LinearLayout pickers = new LinearLayout(contentView.getContext());
		statusPicker = new NumberPicker(contentView.getContext());
		gradePicker = new NumberPicker(contentView.getContext());
		pickers.addView(statusPicker);
		pickers.addView(gradePicker);
		((ViewGroup) contentView).addView(pickers, 0);
		setValues(statusPicker, statusNames, 0);
		setValues(gradePicker, gradeNamesOf(statusPicker.getValue()), 0);
		statusPicker.setOnValueChangedListener(this);
	}

	public void setSelection(int status, int grade) {
		setValues(statusPicker, statusNames, status);
		setValues(gradePicker, gradeNamesOf(statusPicker.getValue()), grade);
	}

	public int getStatus() {
		return statusPicker.getValue();
	}

	public int getGrade() {
		return gradePicker.getValue();
	}

	/** The choice as the attention list shows it: "（status、grade）", empty while there is nothing to choose. */
	public String getSelectionText() {
		String[] grades = gradeNamesOf(getStatus());
		if (statusNames.length == 0 || grades.length == 0) {
			return "";
		}
		return "（" + statusNames[getStatus()] + "、" + grades[getGrade()] + "）";
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		setValues(gradePicker, gradeNamesOf(newVal), 0);
	}

	private String[] gradeNamesOf(int status) {
		return status < gradeNames.length ? gradeNames[status] : new String[0];
	}

	private static void setValues(NumberPicker picker, String[] names, int value) {
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(Math.max(0, names.length - 1));
		picker.setDisplayedValues(names.length == 0 ? null : names);
		picker.setVisibility(names.length == 0 ? View.GONE : View.VISIBLE);
		picker.setValue(value >= 0 && value < names.length ? value : 0);
	}
}
