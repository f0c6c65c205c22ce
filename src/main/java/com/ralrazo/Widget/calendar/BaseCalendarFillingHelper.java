/*
 * Turns a date into the festival or lunar caption shown under a calendar day, together with its
 * text color. The lookup tries the currently selected festival processor first, then every other
 * processor by index, then a default processor; the type of the processor that produced the text
 * decides the color. The calendar module lives in a static field shared by every instance and
 * subclass.
 */
package com.ralrazo.Widget.calendar;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.huangli.HlTableTheme;
import com.ralrazo.jieri.JieRiProcessor;
import com.ralrazo.utils.JieRiManager;
import com.nd.calendar.module.CalendarModule;

public class BaseCalendarFillingHelper {
    /**
     * Static, so it is shared by all helpers; MonthCalModel.loadCalendarModule can overwrite it
     * for everyone.
     */
    protected static CalendarModule calendarModule;

    public BaseCalendarFillingHelper(Context cx) {

        // Only the first construction loads the module; later instances reuse it.
        if (calendarModule == null) {
            calendarModule = CalendarContext.getInstance(cx).getCalendarModule();
        }
    }

    //日期格子下方显示的文字及其颜色
    static class NongLiStr {
        String text;
        int color;
    };

    //取得日期对应的节日或农历文字，出错时返回null
    public synchronized NongLiStr getLunarStr(DateInfo date) {
        NongLiStr result;

        try {

            // One FestivalInfo is passed to every processor tried for this date.
            FestivalInfo fi = new FestivalInfo();
            int tableId = HlTableTheme.currentTheme;
            int pt = JieRiManager.getSingleJieriMode();
            JieRiProcessor jrProcessor = JieRiManager.getProcessor(pt);
            //先用当前选定的处理器，没有结果时再试其他处理器
            String str;
            // A null processor and an empty result are both treated as no answer, which sends the
            // lookup to the fallback loop.
            if (jrProcessor == null || TextUtils.isEmpty(str = jrProcessor.getFestival(date, fi))) {
                jrProcessor = null;
                str = null;
            }
            if (TextUtils.isEmpty(str)) {
                jrProcessor = null;
                str = null;
            }
            if (jrProcessor == null) {
                for (int i = 0; i < JieRiManager.getProcessorCount(); i++) {
                    // Index pt was already tried above, so it is skipped.
                    if (i != pt) {
                        jrProcessor = JieRiManager.getProcessor(i);
                        str = jrProcessor.getFestival(date, fi);
                        if (!TextUtils.isEmpty(str))
                            break;
                        str = null;
                        jrProcessor = null;
                    }
                }
            }
            // If no processor returned text, the default processor's result is used even when it
            // is empty.
            if (jrProcessor == null) {
                jrProcessor = JieRiManager.getDefaultProcessor();
                str = jrProcessor.getFestival(date, fi);
            }

            // Type 1 and type 2 each get their own ARGB color; every other type is shown in gray.
            switch (jrProcessor.getType()) {
                case 1:
                    tableId = 0xffff2a1f;
                    break;
                case 2:
                    tableId = 0xff7fe120;
                    break;
                default:
                    //灰色
                    tableId = 0xffe0e0e0;
                    break;
            }

            result = new NongLiStr();
            result.text = str;
            result.color = tableId;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

}
