package com.ralrazo.UI.tools;

import android.content.Context;
import android.view.View;

import com.ralrazo.UI.R;

import thirdParty.WheelView.WheelView;

/**
 * The year, month and day wheels of a date popup's layout as one gregorian/lunar picker; maxYear
 * is the last year offered.
 */
public class DateGregorianLunarPicker extends GregorianLunarPicker {

    public DateGregorianLunarPicker(Context context, View parent, IOnDateChange listener, int maxYear) {
        super(context, (WheelView) parent.findViewById(R.id.dateYearId),
                (WheelView) parent.findViewById(R.id.datemonthId),
                (WheelView) parent.findViewById(R.id.datedayId), listener, maxYear);
    }
}
