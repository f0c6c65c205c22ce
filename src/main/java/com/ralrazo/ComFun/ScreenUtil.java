package com.ralrazo.ComFun;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrazo.UI.CalendarApp;

/**
 * Screen sizes and dp/px conversion. The forms without a Context use the application's display
 * metrics, the "WithSystemDensity" form the system's.
 */
public class ScreenUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPx(CalendarApp.appContext, dp);
    }

    public static int dpToPxWithSystemDensity(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The shorter of the screen's two sides, whatever the orientation. */
    public static int getShortSide(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** The longer of the screen's two sides, whatever the orientation. */
    public static int getLongSide(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Gives each child of a row an equal share of the screen width left after reservedWidth px.
     */
    public static void adjustLayout(LinearLayout layout, Context context, int reservedWidth) {
        int count = layout.getChildCount();
        if (count == 0) {
            return;
        }
        int childWidth = (getScreenWidth(context) - reservedWidth) / count;
        for (int i = 0; i < count; i++) {
            View child = layout.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params != null) {
                params.width = childWidth;
                child.setLayoutParams(params);
            }
        }
    }

    /** The user's font size setting, 1.0 for the normal size. */
    public static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }
}
