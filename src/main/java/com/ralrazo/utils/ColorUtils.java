/*
 * Looks up color resources, using the application-wide context by default and returning 0 when
 * there is no context.
 */
package com.ralrazo.utils;

import android.content.Context;

import com.ralrazo.UI.CalendarApp;

public class ColorUtils {
    public static int getColor(int colorRid) {
        return getColor(CalendarApp.appContext, colorRid);
    }
    
    public static int getColor(Context context, int colorRid) {
        if (null == context) {
            return 0;
        }
        
        return context.getResources().getColor(colorRid);
    }
}
