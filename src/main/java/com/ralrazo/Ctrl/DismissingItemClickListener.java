/*
 * Wraps an item click listener so that a ListPopupWindow closes on every item click. The popup is
 * dismissed first, and then the click is passed on unchanged to the wrapped listener, which may be
 * null.
 */
package com.ralrazo.Ctrl;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

final class DismissingItemClickListener implements AdapterView.OnItemClickListener
{
    DismissingItemClickListener(ListPopupWindow listpopupwindow, android.widget.AdapterView.OnItemClickListener onitemclicklistener)
    {
        popupWindow = listpopupwindow;
        listener = onitemclicklistener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        popupWindow.dismiss();
        if(listener != null)
            listener.onItemClick(adapterview, view, i, l);
    }

    final ListPopupWindow popupWindow;
    final android.widget.AdapterView.OnItemClickListener listener;
}
