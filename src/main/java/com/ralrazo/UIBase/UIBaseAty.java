package com.ralrazo.UIBase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ralrazo.Control.SettingsManager;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Reporter;

/**
 * Base of the app's screens: holds the application, the page name the screen reports under, and
 * the helpers the screens share (keyboard, title bar, background drawing).
 */
public class UIBaseAty extends Activity {
    protected CalendarApp calendarApp;

    /** Name the screen reports its events under; the class name until setPageName is called. */
    protected String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendarApp = (CalendarApp) getApplication();
        pageName = getClass().getSimpleName();
    }

    public void setPageName(String name) {
        pageName = name;
    }

    /** Reports a user action on this screen, labelled page_event (e.g. "PopTipsManager_shw_gday"). */
    public void trackEvent(String event) {
        Reporter.getInstance().reportAction(pageName + "_" + event);
    }

    /** Closes the soft keyboard if the focused view holds it. */
    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Under a translucent status bar, pads the title bar by the status bar's height so that its
     * content stays below the system icons.
     */
    protected void initTitleBar(int titleBarId) {
        View titleBar = findViewById(titleBarId);
        if (titleBar == null) {
            return;
        }
        int flags = getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            titleBar.setPadding(titleBar.getPaddingLeft(),
                    titleBar.getPaddingTop() + calendarApp.getStatusBarHeight(),
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }

    /**
     * Draws the background bitmap across the canvas's width between top and bottom, cropped from
     * its centre so that it keeps its proportions.
     */
    protected void drawBackground(Canvas canvas, Bitmap bitmap, int top, int bottom) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int width = canvas.getWidth();
        int height = bottom - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        int srcW = bitmap.getWidth();
        int srcH = bitmap.getHeight();
        Rect src;
        if ((long) srcW * height > (long) srcH * width) {
            int w = (int) ((long) srcH * width / height);
            src = new Rect((srcW - w) / 2, 0, (srcW + w) / 2, srcH);
        } else {
            int h = (int) ((long) srcW * height / width);
            src = new Rect(0, (srcH - h) / 2, srcW, (srcH + h) / 2);
        }
        canvas.drawBitmap(bitmap, src, new Rect(0, top, width, bottom), null);
    }

    /** Shows the app's chosen background (the one SettingsManager keeps) behind the view with viewId. */
    protected void refreshBackground(int viewId) {
        SettingsManager.getInstance(this).applyBackground(findViewById(viewId), getWindowManager().getDefaultDisplay());
    }
}
