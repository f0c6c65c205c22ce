package com.ralrazo.UI.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.calendar.almanac.HolidayManager;
import com.nd.calendar.util.CalendarInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.Control.HolidayAdapter;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

import java.util.ArrayList;

/**
 * Holiday query (router act 235): the legal holidays of a year, one row a holiday with its first
 * day off, the week day and the lunar date of that day. The holidays come from the holiday store;
 * a year with none stored is fetched from the server once and shown again.
 */
public class UIHolidayQueryAty extends UIBaseAty implements View.OnClickListener {
    private int year;
    private TextView yearText;
    private HolidayAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holiday_query);
        initTitleBar(R.id.title_bar);
        yearText = (TextView) findViewById(R.id.holiday_year);
        ListView list = (ListView) findViewById(R.id.holiday_list);
        list.setEmptyView(findViewById(R.id.holiday_empty));
        adapter = new HolidayAdapter(this, 1);
        list.setAdapter(adapter);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.holiday_prev_year).setOnClickListener(this);
        findViewById(R.id.holiday_next_year).setOnClickListener(this);

        year = CalendarInfo.getToday().year;
        showYear(true);
    }

    private void showYear(boolean fetchWhenEmpty) {
        yearText.setText(year + "年");
        ArrayList<HolidayAdapter.HolidayItem> items = loadHolidays(this, year);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        if (items.isEmpty() && fetchWhenEmpty) {
            fetchHolidays(year);
        }
    }

    /** The year's holidays: the first day off of each, in date order. */
    private static ArrayList<HolidayAdapter.HolidayItem> loadHolidays(Context context, int year) {
        ArrayList<HolidayInfo> days = new ArrayList<HolidayInfo>();
        WidgetDataManager.getInstance(context).getHolidayManager()
                .loadHolidaysBetween(new DateInfo(year, 1, 1), new DateInfo(year, 12, 31), days);
        ArrayList<HolidayAdapter.HolidayItem> items = new ArrayList<HolidayAdapter.HolidayItem>();
        String lastName = null;
        for (HolidayInfo day : days) {
            // Work days moved for a holiday carry its name too; only days off make its row.
            if (day.getRest() != 1) {
                continue;
            }
            if (day.getHoliday() != null && day.getHoliday().equals(lastName)) {
                continue;
            }
            lastName = day.getHoliday();
            DateInfo date = new DateInfo(day.year, day.month, day.day);
            HolidayAdapter.HolidayItem item = new HolidayAdapter.HolidayItem();
            item.name = day.getHoliday();
            item.date = day.month + "月" + day.day + "日 " + day.getHoliday();
            item.week = CalendarInfo.getWeekName(date);
            item.lunar = "农历" + LunarDateUtil.getLunarDateString(date);
            items.add(item);
        }
        return items;
    }

    /** Fetches the holidays from the server off the main thread and shows the year again. */
    private void fetchHolidays(final int queried) {
        final HolidayManager store = WidgetDataManager.getInstance(this).getHolidayManager();
        new Thread() {
            @Override
            public void run() {
                if (store.syncHolidays()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing() && year == queried) {
                                showYear(false);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.holiday_prev_year) {
            year--;
            showYear(true);
        } else if (id == R.id.holiday_next_year) {
            year++;
            showYear(true);
        }
    }
}
