package com.ralrazo.UI.tools;

import android.view.View;

import com.ralrazo.CommData.DateInfo;

/** The birth date popup's confirm: the date becomes the record's birth date, and its year is shown. */
class DatePickerClickListener implements View.OnClickListener {
    private final UIDivineInputAty activity;

    DatePickerClickListener(UIDivineInputAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DateInfo date = activity.datePickerPopup.getDate();
        activity.divineRecord.birthDate = date;
        activity.birthYearText.setText(String.valueOf(date.year));
        activity.datePickerPopup.dismiss();
    }
}
