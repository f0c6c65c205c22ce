/*
 * Labels seven weekday TextViews in Chinese and colours two of them golden, following the boolean
 * "Week" setting read from ConfigHelper. The constructor finds the label views. updateWeekStart
 * compares the setting with the cached weekStartsSunday flag, relabels and recolours only when
 * they differ, and returns true only when it changed something.
 */
package com.ralrazo.UI.huangli;

import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.nd.calendar.config.ConfigHelper;

/**
 * 周几视图，显示日、一、二……等星期标题
 */
public class WeekHeaderView {

    private ConfigHelper calendarHelper = null;
    private final String[] chineseWeekdaysMonFirst = new String[]{"一", "二", "三", "四", "五", "六", "日"};
    private final String[] chineseWeekdaysSunFirst = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    private TextView[] dayLabels;
    /**
     * Starts false. A first call that reads false therefore changes nothing, and the labels keep
     * the text and colours from the layout.
     */
    private boolean weekStartsSunday = false;
    private View rootView;

    public WeekHeaderView(View rootView) {
        this.rootView = rootView;
        calendarHelper = ConfigHelper.getInstance(rootView.getContext());
        findDayLabels();
    }

    private void findDayLabels() {
        dayLabels = new TextView[7];
        dayLabels[0] = (TextView) rootView.findViewById(R.id.tvOne);
        dayLabels[1] = (TextView) rootView.findViewById(R.id.tvTwo);
        dayLabels[2] = (TextView) rootView.findViewById(R.id.tvThree);
        dayLabels[3] = (TextView) rootView.findViewById(R.id.tvFouth);
        dayLabels[4] = (TextView) rootView.findViewById(R.id.tvFive);
        dayLabels[5] = (TextView) rootView.findViewById(R.id.tvSix);
        dayLabels[6] = (TextView) rootView.findViewById(R.id.tvSeven);
    }

    public boolean updateWeekStart() {
        boolean sundayFirst = false;
        try {
            // Defaults to false when the key is absent, which selects the Monday-first labels.
            sundayFirst = calendarHelper.getBoolean("Week", false);

            if (weekStartsSunday != sundayFirst) {
                if (sundayFirst) {
                    // week starts sunday
                    setDayLabels(chineseWeekdaysSunFirst);
                    // Index 5 held a golden day in the Monday-first order and now holds 五, so it
                    // goes back to white; indexes 0 and 6 (日 and 六) turn golden.
                    dayLabels[5].setTextColor(rootView.getContext().getResources().getColor(R.color.hl_color_white));
                    dayLabels[0].setTextColor(rootView.getContext().getResources().getColor(R.color.common_almanac_item_golden));
                    dayLabels[6].setTextColor(rootView.getContext().getResources().getColor(R.color.common_almanac_item_golden));
                } else {
                    // Index 0 now holds 一 and returns to white; indexes 5 and 6 (六 and 日) turn
                    // golden.
                    setDayLabels(chineseWeekdaysMonFirst);
                    dayLabels[0].setTextColor(rootView.getContext().getResources().getColor(R.color.hl_color_white));
                    dayLabels[5].setTextColor(rootView.getContext().getResources().getColor(R.color.common_almanac_item_golden));
                    dayLabels[6].setTextColor(rootView.getContext().getResources().getColor(R.color.common_almanac_item_golden));
                }

                weekStartsSunday = sundayFirst;
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    private void setDayLabels(String[] chineseWeekday) {
        // updates the weekday strings
        int count = dayLabels.length;
        int i = 0;

        for (; i < count; ++i) {
            dayLabels[i].setText(chineseWeekday[i]);
        }
    }
}
