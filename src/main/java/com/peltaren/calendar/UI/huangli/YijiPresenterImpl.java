/*
 * Holds the screen's query settings and turns them into result sets for the view. init sets a
 * range from the given date (or today) to three months later, then runs the first query. setDate,
 * setWeekendOnly and setYi each change one setting and then call refresh. refresh looks up the
 * explanation and matching days through the custom module via UiKit's deferred manager. It can
 * keep only Saturdays and Sundays, and passes the vectors to showYijiInfo when done.
 */
package com.peltaren.calendar.UI.huangli;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.base.AbstractPresenter;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;
import com.nd.calendar.util.CalendarInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.jdeferred.DoneCallback;

class YijiPresenterImpl extends AbstractPresenter<YijiContract.View> implements YijiContract.Presenter {

    private DateInfo initialDate;
    private DateInfo startDate;
    private DateInfo endDate;
    private boolean onlyWeekend;
    private String title;
    private boolean isYi;

    YijiPresenterImpl(YijiContract.View view, DateInfo initialDate, String title, boolean isYi) {
        super(view);
        this.initialDate = initialDate;
        this.title = title;
        this.isYi = isYi;
    }

    public void init() {
        initDates();
        setWeekendOnly(false);
    }

    @Override
    public DateInfo[] getDates() {
        // Returns a new array each time, but it holds the presenter's own DateInfo objects.
        return new DateInfo[]{startDate, endDate};
    }

    @Override
    public String[] getDateTexts() {
        return new String[]{formatDate(startDate), formatDate(endDate)};
    }

    private String formatDate(DateInfo date) {
        return date.getDateTime("%04d-%02d-%02d");
    }

    @Override
    public void setDate(DateInfo date, boolean isStart) {
        if (isStart) {
            this.startDate = date;
        } else {
            this.endDate = date;
        }
        refresh();
    }

    @Override
    public void setWeekendOnly(boolean onlyWeekend) {
        this.onlyWeekend = onlyWeekend;
        refresh();
    }

    @Override
    public void setYi(boolean isYi) {
        this.isYi = isYi;
        refresh();
    }

    public void refresh() {
        HuangLiExplainInfo explainInfo = new HuangLiExplainInfo();
        Vector<YjcInfo> yjcInfos = new Vector<>();
        Vector<DateInfo> dateInfos = new Vector<>();

        // The three vectors are filled inside the deferred task and read only in its done
        // callback.
        UiKit.getDeferredManager().when(() -> {
            CUIProxy.getCustoModule().queryExplain(0, title, explainInfo);
            CUIProxy.getCustoModule().collectDates(new DateInfo(startDate), new DateInfo(endDate), title, isYi, yjcInfos, dateInfos);
            if (this.onlyWeekend) {
                Vector<YjcInfo> weekendInfos = new Vector<>();
                Vector<DateInfo> weekendDates = new Vector<>();
                // Walks both vectors with one index so that each kept date stays paired with its
                // details. With Fri, Sat and Sun at indices 0 to 2, only 1 and 2 are kept, and
                // they become 0 and 1.
                for (int i = 0; i < dateInfos.size(); i++) {
                    DateInfo date = dateInfos.get(i);
                    if (isWeekend(date.toDate())) {
                        weekendDates.add(date);
                        weekendInfos.add(yjcInfos.get(i));
                    }
                }
                // The vectors are refilled in place because the done callback holds these same
                // objects.
                yjcInfos.clear();
                yjcInfos.addAll(weekendInfos);
                dateInfos.clear();
                dateInfos.addAll(weekendDates);
            }
        }).done((DoneCallback<Void>) result -> getView().showYijiInfo(explainInfo, dateInfos, yjcInfos));
    }

    @Override
    public boolean isWeekend(Date date) {
        // Uses a Calendar in the default time zone and locale, so the weekday follows the device
        // settings.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    private void initDates() {
        if (initialDate == null)
            initialDate = CalendarInfo.getToday();

        startDate = new DateInfo(initialDate);
        Date start = startDate.toDate();
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        // Calendar.add clamps the day to the target month's length, so a range starting on 30
        // November ends on the last day of February.
        c.add(Calendar.MONTH, 3);
        Date end = c.getTime();
        endDate = new DateInfo(end);
    }
}
