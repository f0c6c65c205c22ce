/*
 * Single-method callback that gets the DateInfo picked through CUIRouter.showDatePicker.
 */
package com.jalveDex.listener;

import com.ralrazo.CommData.DateInfo;

public interface DatePickerListener {

    void onDatePicked(DateInfo date);
}
