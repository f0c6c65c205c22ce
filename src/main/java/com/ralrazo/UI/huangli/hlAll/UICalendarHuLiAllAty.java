package com.ralrazo.UI.huangli.hlAll;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nd.calendar.util.CalendarInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

/**
 * The full almanac of a day (extra "dateInfo", today without it), one page per day: a swipe shows
 * the day before or after. "hlType" is handed to the pages. Scrolling one page scrolls the others
 * to the same place, so a swipe keeps the reader's position.
 */
public class UICalendarHuLiAllAty extends UIBaseAty implements View.OnClickListener {
    private ViewPager pager;
    private HLDatePageAdapter adapter;
    private TextView dateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huangli_all);
        initTitleBar(R.id.title_bar);
        findViewById(R.id.hl_all_back).setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.hl_all_date);
        pager = (ViewPager) findViewById(R.id.hl_all_pager);

        DateInfo date = (DateInfo) getIntent().getSerializableExtra("dateInfo");
        if (date == null) {
            date = CalendarInfo.getToday();
        }
        adapter = new HLDatePageAdapter(this);
        adapter.setBaseDate(date);
        adapter.setMode(getIntent().getIntExtra("hlType", 1));
        pager.setAdapter(adapter);
        pager.setCurrentItem(HLDatePageAdapter.CENTER, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The pages exist only once the pager has been laid out.
        pager.post(new Runnable() {
            @Override
            public void run() {
                showPage(pager.getCurrentItem());
            }
        });
    }

    /** Only the shown page reports its scrolling; the title shows its date. */
    void showPage(int position) {
        adapter.selectPage(position % 3);
        DateInfo date = adapter.getDateAt(position % 3);
        if (date != null) {
            dateText.setText(date.getDateTime("%04d-%02d-%02d"));
        }
    }

    /** Called by the shown page when it scrolls: the other pages follow. */
    public void syncScroll(int scrollY) {
        adapter.updateScroll(pager.getCurrentItem() % 3, scrollY);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hl_all_back) {
            finish();
        }
    }
}
