/*
 * Keeps the chosen month as its first day and moves it one month at a time within 1900-2049.
 * Search opens UIYujiSeachResAty with the two chosen animals and the month, and the day search
 * itself happens on that screen.
 */
package com.ralrazo.UI.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

/**
 * Wedding days: the reader picks a month and the zodiac animals of the groom and the bride, and
 * the search lists the month's days good for a wedding that clash with neither.
 */
public class UIWeddingDayMoreInfoAty extends UIBaseAty implements View.OnClickListener {
    private DateInfo month;
    private TextView monthText;
    private Spinner menSpinner;
    private Spinner womenSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wedding_day_more_info);
        initTitleBar(R.id.title_bar);
        monthText = (TextView) findViewById(R.id.wedding_month);
        menSpinner = (Spinner) findViewById(R.id.wedding_men);
        womenSpinner = (Spinner) findViewById(R.id.wedding_women);
        // Both spinners share one adapter over the same animal list, so their selected items are
        // the animal strings that search passes on.
        ArrayAdapter<String> animals = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, LunarUtil.zodiacAnimals);
        menSpinner.setAdapter(animals);
        womenSpinner.setAdapter(animals);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.wedding_prev_month).setOnClickListener(this);
        findViewById(R.id.wedding_next_month).setOnClickListener(this);
        findViewById(R.id.wedding_search).setOnClickListener(this);

        month = CalendarInfo.getToday();
        // The month is kept as its first day; moveMonth also builds day 1.
        month.day = 1;
        showMonth();
    }

    private void showMonth() {
        monthText.setText(String.format("%d-%02d", month.year, month.month));
    }

    /** Moves the month by step (±1), within the years the almanac covers (1900-2049). */
    private void moveMonth(int step) {
        // Months are counted as year*12 + month-1, so a step can cross a year edge. From month 12
        // of 2023, +1 gives 2023*12+12 = 24288, which is year 24288/12 = 2024 and month 24288%12+1
        // = 1.
        int index = month.year * 12 + month.month - 1 + step;
        // A step that leaves the range does nothing. From 2049-12, +1 gives year 2050, so the
        // method returns with the month unchanged.
        if (index / 12 < 1900 || index / 12 > 2049) {
            return;
        }
        month = new DateInfo(index / 12, index % 12 + 1, 1);
        showMonth();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.wedding_prev_month) {
            moveMonth(-1);
        } else if (id == R.id.wedding_next_month) {
            moveMonth(1);
        } else if (id == R.id.wedding_search) {
            Intent intent = new Intent(this, UIYujiSeachResAty.class);
            // The result screen gets type 2, the two selected animals and a new DateInfo copied
            // from the month's first day.
            intent.putExtra("nShowTpye", 2);
            intent.putExtra("strMen", (String) menSpinner.getSelectedItem());
            intent.putExtra("strWomen", (String) womenSpinner.getSelectedItem());
            intent.putExtra("com.ralrazo.UICalendarHuLiMoreInfoAty.userInfo", new DateInfo(month));
            startActivity(intent);
        }
    }
}
