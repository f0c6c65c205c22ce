/*
 * Keeps three wheels in step as a date picker. setDate fills the year wheel and rebuilds the month
 * and day wheels for the given calendar. Each finished scroll rebuilds whatever depends on the
 * moved wheel, then reports getDate to the listener. The month wheel is rebuilt only when its year
 * changes, which shownYear tracks; in lunar mode its length and order follow the year's leap
 * month, and getDate and monthIndexOf convert between a wheel index and a month with its leap
 * flag. Style setters only store values until applyStyle.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.LunarUtil;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.NumericWheelAdapter;
import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelTextAdapter;
import thirdParty.WheelView.WheelView;

/**
 * Year/month/day wheels that show a date either in the gregorian calendar (mode 0) or in the
 * lunar calendar (mode 1, leap month included). Each time the wheels stop, the listener gets the
 * picked date in the shown calendar; a lunar date carries isRunYue for a leap month.
 */
public class GregorianLunarPicker implements OnWheelScrollListener {

    /**
     * Any mode other than MODE_LUNAR is handled as gregorian.
     */
    public static final int MODE_GREGORIAN = 0;
    public static final int MODE_LUNAR = 1;
    /**
     * Year at wheel index 0: a year's index is the year minus this, so 1990 sits at index 90.
     */
    static final int MIN_YEAR = 1900;

    public static final String[] lunarMonthNames = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    /**
     * A lunar month shows only its first 29 or 30 of these names, as many as it has days.
     */
    public static final String[] lunarDayNames = {"初一", "初二", "初三", "初四", "初五", "初六",
            "初七", "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八",
            "十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    /**
     * Called after every scroll stop with the current mode and the date read back from the wheels.
     */
    public interface IOnDateChange {
        void onDateChange(int mode, DateInfo dateInfo);
    }

    /** The lunar month names of a year: 13 when it has a leap month, which follows its month. */
    public static String[] getLunarMonthNames(int year) {
        // Only a value from 1 to 12 counts as the year's leap month. With none, a copy is
        // returned, so callers can't change the shared array.
        int leapMonth = LunarUtil.getTableDigit(year);
        if (leapMonth <= 0 || leapMonth > 12) {
            return lunarMonthNames.clone();
        }
        String[] names = new String[13];
        // i walks the 13 slots and n the plain names. With leap month 4, slots 0 to 3 get months
        // one to four, slot 4 gets the leap fourth month, and slots 5 to 12 get months five to
        // twelve.
        for (int i = 0, n = 0; i < 13; i++) {
            if (i == leapMonth) {
                names[i] = "闰" + lunarMonthNames[leapMonth - 1];
            } else {
                names[i] = lunarMonthNames[n++];
            }
        }
        return names;
    }

    protected final Context context;
    protected final WheelView yearWheel;
    protected final WheelView monthWheel;
    protected final WheelView dayWheel;
    private final IOnDateChange listener;
    private final int maxYear;
    private int mode = MODE_GREGORIAN;
    /**
     * -1 means no year is shown yet, which forces the next updateMonthWheel to rebuild.
     */
    private int shownYear = -1;

    private int textColor = Color.BLACK;
    private int wheelBackground = 0;
    private int maskUpResource = 0;
    private int maskDownResource = 0;
    private int maskLineColor = Color.TRANSPARENT;

    public GregorianLunarPicker(Context context, WheelView yearWheel, WheelView monthWheel,
            WheelView dayWheel, IOnDateChange listener, int maxYear) {
        this.context = context;
        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
        this.listener = listener;
        this.maxYear = maxYear;
        yearWheel.addScrollingListener(this);
        monthWheel.addScrollingListener(this);
        dayWheel.addScrollingListener(this);
    }

    /** Shows date in the calendar of mode: a gregorian date for mode 0, a lunar one for mode 1. */
    public void setDate(int mode, DateInfo date) {
        // The mode is stored even for a null date, so later reads and rebuilds use it.
        this.mode = mode;
        if (date == null) {
            return;
        }
        int year = Math.max(MIN_YEAR, Math.min(maxYear, date.getYear()));
        setAdapter(yearWheel, new NumericWheelAdapter(context, MIN_YEAR, maxYear, "%d年"));
        yearWheel.setCurrentItem(year - MIN_YEAR);
        // Reset so the month wheel is rebuilt even for the same year, since the mode may have
        // changed its names and count.
        shownYear = -1;
        updateMonthWheel(year);
        monthWheel.setCurrentItem(monthIndexOf(year, date.getMonth(), date.isRunYue));
        updateDayWheel();
        // A day past the month's end lands on its last day: day 31 in a 30-day month picks index
        // 29.
        dayWheel.setCurrentItem(Math.min(date.getDay(), dayWheel.getViewAdapter().getItemsCount()) - 1);
    }

    /** The date the wheels show, in the calendar of the current mode. */
    public DateInfo getDate() {
        int year = MIN_YEAR + yearWheel.getCurrentItem();
        int index = monthWheel.getCurrentItem();
        DateInfo date = new DateInfo(year, index + 1, dayWheel.getCurrentItem() + 1);
        if (mode == MODE_LUNAR) {
            int leapMonth = LunarUtil.getTableDigit(year);
            // With leap month L, index L is the leap L-th month and each higher index is month
            // index. With L=4, index 4 gives leap month 4 and index 5 gives month 5. Below L, the
            // month stays index+1.
            if (leapMonth > 0 && index >= leapMonth) {
                date.setMonth(index == leapMonth ? leapMonth : index);
                date.isRunYue = index == leapMonth;
            }
        }
        return date;
    }

    /**
     * The inverse of getDate. With leap month 4, month 5 gives index 5, leap month 4 gives index
     * 4, and plain month 4 gives index 3.
     */
    private int monthIndexOf(int year, int month, boolean leap) {
        if (mode != MODE_LUNAR) {
            return month - 1;
        }
        int leapMonth = LunarUtil.getTableDigit(year);
        if (leapMonth > 0 && (month > leapMonth || (month == leapMonth && leap))) {
            return month;
        }
        return month - 1;
    }

    private void updateMonthWheel(int year) {
        if (year == shownYear) {
            return;
        }
        int index = monthWheel.getCurrentItem();
        if (mode == MODE_LUNAR) {
            String[] names = getLunarMonthNames(year);
            // The old index becomes a month and leap flag under the old year's layout, then is
            // placed in the new year's layout. Index 5 under leap month 4 is month 5, which
            // becomes index 4 in a year with no leap month; a leap month the new year lacks falls
            // back to its plain month.
            int oldLeap = shownYear < 0 ? 0 : LunarUtil.getTableDigit(shownYear);
            boolean wasLeap = oldLeap > 0 && index == oldLeap;
            int month = (oldLeap > 0 && index >= oldLeap) ? index : index + 1;
            index = monthIndexOf(year, month, wasLeap);
            setAdapter(monthWheel, new ArrayWheelAdapter<String>(context, names));
            monthWheel.setCurrentItem(Math.min(index, names.length - 1));
        } else {
            setAdapter(monthWheel, new NumericWheelAdapter(context, 1, 12, "%d月"));
            monthWheel.setCurrentItem(Math.min(index, 11));
        }
        shownYear = year;
    }

    private void updateDayWheel() {
        // Must run after the month wheel matches the year, because the day count comes from the
        // date the wheels now show.
        DateInfo date = getDate();
        int days;
        if (mode == MODE_LUNAR) {
            days = date.isRunYue ? LunarUtil.getLeapMonthDays(date.getYear())
                    : LunarUtil.getMonthDays(date.getYear(), date.getMonth());
            setAdapter(dayWheel, new ArrayWheelAdapter<String>(context, java.util.Arrays.copyOf(lunarDayNames, days)));
        } else {
            days = GregorianCalendar.getDaysInMonth(date.getYear(), date.getMonth());
            setAdapter(dayWheel, new NumericWheelAdapter(context, 1, days, "%d日"));
        }
        // Keeps the selected day inside the new month: index 30 (day 31) moving to a 28-day
        // February becomes index 27.
        if (dayWheel.getCurrentItem() > days - 1) {
            dayWheel.setCurrentItem(days - 1);
        }
    }

    /**
     * Every adapter passes through here, so the colour given to setTextColor survives rebuilt
     * wheels.
     */
    private void setAdapter(WheelView wheel, WheelTextAdapter adapter) {
        adapter.setTextColor(textColor);
        wheel.setViewAdapter(adapter);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // A year change can alter the months, and a year or month change can alter the day count.
        // A day change alters neither, so only the listener runs.
        if (wheel == yearWheel) {
            updateMonthWheel(MIN_YEAR + yearWheel.getCurrentItem());
        }
        if (wheel != dayWheel) {
            updateDayWheel();
        }
        if (listener != null) {
            listener.onDateChange(mode, getDate());
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setWheelBackground(int resId) {
        this.wheelBackground = resId;
    }

    public void setMaskUpResource(int resId) {
        this.maskUpResource = resId;
    }

    public void setMaskDownResource(int resId) {
        this.maskDownResource = resId;
    }

    public void setMaskLineColor(int color) {
        this.maskLineColor = color;
    }

    /** Applies the colours and backgrounds set before to the three wheels. */
    public void applyStyle() {
        for (WheelView wheel : new WheelView[]{yearWheel, monthWheel, dayWheel}) {
            if (wheelBackground != 0) {
                wheel.set_res_id_bg(wheelBackground);
            }
            // Only whether a mask resource is set matters: either one turns the shadow on, and the
            // resource ids themselves are not passed to the wheel.
            wheel.set_is_draw_shadow(maskUpResource != 0 || maskDownResource != 0);
            wheel.setCenterDrawable(new ColorDrawable(maskLineColor));
            // Recolours the adapter already on the wheel; adapters built later get the colour
            // through setAdapter.
            if (wheel.getViewAdapter() instanceof WheelTextAdapter) {
                ((WheelTextAdapter) wheel.getViewAdapter()).setTextColor(textColor);
            }
        }
    }
}
