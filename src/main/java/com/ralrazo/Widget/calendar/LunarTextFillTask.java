/*
 * Fills the lunar captions of a month grid in the background: it walks the model's 42 cells in
 * order, computes each caption and posts the text change to the view's thread. It stops early when
 * the host view is cleared, the model is cancelled or a caption comes back null.
 */
package com.ralrazo.Widget.calendar;

import android.view.View;
import android.widget.TextView;

class LunarTextFillTask
    implements Runnable
{

    public void run()
    {
        int i = 0;
        do
        {
            if (i >= 42 || model.hostView == null)
                return;
            if (model.cells[i].day != 0 && model.holders[i] != null)
            {
                final BaseCalendarFillingHelper.NongLiStr tip = model.getLunarStr(model.cells[i]);
                // Null means the lookup failed or the model was cancelled, so the whole pass ends.
                if (tip == null)
                    return;
                final TextView tv = model.holders[i].textView;
                view.post(new Runnable() {

                    public void run()
                    {
                        tv.setTextColor(tip.color);
                        tv.setText(tip.text);
                        tv.setVisibility(View.VISIBLE);
                    }
                });
            }
            if (model.cancelled)
                return;
            i++;
        } while (true);
    }

    /**
     * Both fields must be set before run; the constructor leaves them null.
     */
    MonthCalModel model;
    View view;

    LunarTextFillTask()
    {
    }
}
