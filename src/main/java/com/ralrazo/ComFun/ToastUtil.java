package com.ralrazo.ComFun;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts on the application context, so that a toast outlives the screen that made it. A new toast
 * replaces the one still showing instead of queueing behind it.
 */
public class ToastUtil {
    private static Toast lastToast;

    public static Toast makeText(Context context, CharSequence text, int duration) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(context.getApplicationContext(), text, duration);
        return lastToast;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getText(resId), duration);
    }

    /** Shows a short toast on the application's context. */
    public static void showToast(CharSequence text) {
        makeText(com.ralrazo.UI.CalendarApp.appContext, text, Toast.LENGTH_SHORT).show();
    }
}
