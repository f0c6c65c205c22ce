package com.ralrazo.UI.tools;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.nd.calendar.util.CalendarInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

/**
 * Gregorian/lunar date conversion (router act 236): the reader picks a date on the wheels, in the
 * gregorian calendar or, with the lunar box checked, in the lunar one, and the result shows the
 * same day in the other calendar.
 */
public class UIGregorianLunarSwitchAty extends UIBaseAty implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, GregorianLunarPicker.IOnDateChange {
    /** The last year the calendar engine converts. */
    private static final int MAX_YEAR = 2049;

    private GregorianLunarPicker picker;
    private SwitchResultView resultView;
    /** The picked day, in the gregorian calendar. */
    private DateInfo solarDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gregorian_lunar_switch);
        initTitleBar(R.id.title_bar);
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.switch_lunar)).setOnCheckedChangeListener(this);
        picker = new DateGregorianLunarPicker(this, findViewById(android.R.id.content), this, MAX_YEAR);
        resultView = new SwitchResultView(this);
        ((ViewGroup) findViewById(R.id.switch_result)).addView(resultView.getRootView());

        solarDate = CalendarInfo.getToday();
        picker.setDate(GregorianLunarPicker.MODE_GREGORIAN, solarDate);
        onDateChange(GregorianLunarPicker.MODE_GREGORIAN, solarDate);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The wheels show the same day in the other calendar; the result stays as it is.
        if (isChecked) {
            DateInfo lunar = CalendarInfo.normalizeDate(solarDate);
            if (lunar != null) {
                picker.setDate(GregorianLunarPicker.MODE_LUNAR, lunar);
            }
        } else {
            picker.setDate(GregorianLunarPicker.MODE_GREGORIAN, solarDate);
        }
    }

    @Override
    public void onDateChange(int mode, DateInfo dateInfo) {
        if (dateInfo == null) {
            return;
        }
        if (mode == GregorianLunarPicker.MODE_LUNAR) {
            // toLunarDate turns a lunar date into its gregorian day.
            DateInfo solar = CalendarInfo.toLunarDate(dateInfo);
            if (solar == null) {
                resultView.bindDates("", "");
                return;
            }
            solarDate = solar;
            resultView.bindDates(lunarText(dateInfo), gregorianText(solar));
        } else {
            solarDate = new DateInfo(dateInfo);
            DateInfo lunar = CalendarInfo.normalizeDate(dateInfo);
            if (lunar == null) {
                resultView.bindDates("", "");
                return;
            }
            resultView.bindDates(gregorianText(dateInfo), lunarText(lunar));
        }
    }

    private static String gregorianText(DateInfo date) {
        return String.format("公历 %d年%d月%d日 %s", date.year, date.month, date.day,
                CalendarInfo.getWeekName(date));
    }

    private static String lunarText(DateInfo lunar) {
        return String.format("农历 %d年%s%s%s", lunar.year, lunar.isRunYue ? "闰" : "",
                GregorianLunarPicker.lunarMonthNames[lunar.month - 1],
                GregorianLunarPicker.lunarDayNames[lunar.day - 1]);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
