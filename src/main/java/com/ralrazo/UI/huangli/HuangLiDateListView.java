/*
 * Lists upcoming dates that the calendar query service returns for one HuangLiInfo item, as rows
 * inflated into a LinearLayout supplied by the caller. The constructor stores its inputs and runs
 * initData at once. initData reads the item and an optional base date from the Bundle, then
 * fillDates queries up to maxCount dates starting the day after that base date. When no dates come
 * back it hides the surrounding section; otherwise renderDates draws one row per date. The dates
 * Vector is filled in place by the query and then read by renderDates.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.nd.calendar.util.LunarCalendar;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class HuangLiDateListView {

    public WidgetDataManager dataManager = null;
    private GridView gridView = null;
    Vector<DateInfo> dates = new Vector<DateInfo>();
    HuangLiExplainInfo explainInfo = null;
    private Context context;
    private LinearLayout container;
    private View itemView;
    /**
     * Upper bound on how many dates the query may put into dates.
     */
    private int maxCount = 10;
    /**
     * Chooses which of the two lists queryYiJi fills; it is set from the constructor argument.
     */
    Boolean yiMode = true;
    DateInfo baseDate;
    Bundle args;

    public HuangLiDateListView(Context context, LinearLayout container, Bundle args, Boolean yiMode) {
        this.args = args;
        this.context = context;
        this.container = container;
        dataManager = WidgetDataManager.getInstance(context);
        this.yiMode = yiMode;
        initData();
    }

    void initData() {
        // The Bundle uses the keys that UIHLiYiJiAty.launch writes: "hlType", "data" and an
        // optional Serializable DateInfo under "hlDate". When "data" is absent nothing is queried
        // and the container stays as it is.
        int type = args.getInt("hlType");
        HuangLiInfo data = (HuangLiInfo) args.getSerializable("data");
        if (null != data) {
            int huangliType = data.getHuangliType();
            baseDate = (DateInfo) args.getSerializable("hlDate");
            String dateText = null;
            if (baseDate != null)
                dateText = baseDate.month + "月" + baseDate.day + "日";

            data.getTitle();
            explainInfo = new HuangLiExplainInfo();
            // queryHuangLiExplain fills explainInfo in place, looked up by the type and the item
            // title.
            Boolean b = Boolean.valueOf(dataManager.getCalendarQueryService().queryHuangLiExplain(type, data.getTitle(), explainInfo));

            fillDates(data, yiMode, dates, gridView);
        }

    }

    private void fillDates(HuangLiInfo data, Boolean yiMode, Vector<DateInfo> dates, GridView gridView) {

        // With no base date, the search starts from LunarCalendar.now().
        DateInfo tempDate = baseDate;
        if (tempDate == null)
            tempDate = LunarCalendar.now();

        Date date = tempDate.toDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding one day through Calendar rolls over month and year ends, so the search starts
        // strictly after the base date.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Date date1 = calendar.getTime();
        DateInfo dateInfo = new DateInfo(date1);
        Vector<YjcInfo> infos = new Vector<YjcInfo>();
        // Fills the dates field, which is the same Vector passed in as dates, with at most
        // maxCount matches; infos is an extra output that this class does not read.
        dataManager.getCalendarQueryService().queryYiJi(dateInfo, data.getTitle(), yiMode.booleanValue(), infos, dates, maxCount);
        if (dates.size() == 0) {
            // Hides the container's grandparent so the whole section disappears when there are no
            // dates; this relies on the container sitting two levels below that view.
            ViewGroup parent = (ViewGroup) container.getParent().getParent();
            parent.setVisibility(View.GONE);
        } else {
            renderDates();
        }
    }

    private void renderDates() {
        // lastYear starts at the base date's year, so dates in that year show as month-day only.
        int lastYear = baseDate != null ? baseDate.year : LunarCalendar.now().year;
        boolean shouldShowYear = false;
        container.removeAllViews();
        for (int i = 0; i < dates.size(); i++) {
            // Each row is a fresh view with no parent, added to the container at the end of the
            // loop.
            itemView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hl_yiji_explain_item, null, false);
            TextView hlDateTime = (TextView) itemView.findViewById(R.id.hlDateTime);
            TextView hlWeekTime = (TextView) itemView.findViewById(R.id.hlWeekTime);
            DateInfo date = dates.get(i);
            String dateString = date.getMonth() + "-" + date.getDay();
            // The year is shown only on the first row whose year is past the last one seen. For
            // base year Y with rows in Y, Y, Y+1, Y+1, the third row shows year-month-day and the
            // others show month-day.
            if (date.year > lastYear) {
                lastYear = date.year;
                shouldShowYear = true;
            }

            if (shouldShowYear) {
                dateString = date.getYear() + "-" + date.getMonth() + "-" + date.getDay();
                shouldShowYear = false;
            }
            hlDateTime.setText(dateString);
            hlWeekTime.setText(LunarCalendar.weekdayLong(date));
            container.addView(itemView);
        }
    }
}
