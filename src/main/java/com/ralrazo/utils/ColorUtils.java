package com.ralrazo.utils;

import android.content.Context;

import com.ralrazo.UI.CalendarApp;

public class ColorUtils {
    public static int getColor2(int colorRid) {
        return getColor3(CalendarApp.appContext, colorRid);
    }
    
    public static int getColor3(Context context, int colorRid) {
        if (null == context) {
            return 0;
        }
        
        return context.getResources().getColor(colorRid);
    }
}
