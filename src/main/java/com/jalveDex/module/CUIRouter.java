/*
 * Declares navigation the UI delegates: home, a URL or deep link with a title, a calendar day, a
 * page picked by an int, and a date-picker popup that reports through DatePickerListener.
 */
package com.jalveDex.module;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.ralrazo.CommData.DateInfo;
import com.jalveDex.listener.DatePickerListener;

public interface CUIRouter {
    void openHome(Context context);

    void openUrl(Context context, String url, String str);

    void openDeepLink(Context context, String url,String title);

    void openCalendarDay(Context context, DateInfo dateInfo);

    void openPage(Context context, int pageDay);

    PopupWindow showDatePicker(PopupWindow popupWindow, Context context, View view, DateInfo dateInfo, DatePickerListener datePickerListener);
}
