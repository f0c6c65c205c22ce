/*
 * Implements CUIRouter without navigating: each open method returns without starting anything.
 */
package com.jalveDex.module;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.ralrazo.CommData.DateInfo;
import com.jalveDex.listener.DatePickerListener;

public class CUIRouterDefault implements CUIRouter {
    @Override
    public void openHome(Context context) {

    }

    @Override
    public void openUrl(Context context, String url, String title) {

    }

    @Override
    public void openDeepLink(Context context, String url, String title) {

    }

    @Override
    public void openCalendarDay(Context context, DateInfo dateInfo) {

    }

    @Override
    public void openPage(Context context, int pageDay) {

    }

    @Override
    public PopupWindow showDatePicker(PopupWindow popupWindow, Context context, View view, DateInfo dateInfo, DatePickerListener datePickerListener) {
        return null;
    }
}
