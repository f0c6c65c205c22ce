package com.ralrazo.UI.tools;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ralrazo.analytics.Reporter;
import com.nd.calendar.common.SystemVal;

/**
 * Base of the divination and name tool screens: the content root below a translucent status bar,
 * hiding the soft keyboard, and the page report.
 */
public class UIBaseDivineAty extends FragmentActivity {

    /**
     * Call after setContentView. With a translucent status bar the layout's root is moved down by
     * the bar's height, so the title row stays below it.
     *
     * @return the root view of the layout
     */
    View initTitleViews() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        View root = content.getChildCount() > 0 ? content.getChildAt(0) : content;
        int flags = getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + SystemVal.statusBarHeight,
                    root.getPaddingRight(), root.getPaddingBottom());
        }
        return root;
    }

    void hideSoftInput() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The title bar's back button: leaves the screen. */
    public void onBack(View view) {
        finish();
    }

    /** Reports that the page with this code was shown. */
    void reportPage(String page) {
        if (!TextUtils.isEmpty(page)) {
            Reporter.getInstance().reportAction(page);
        }
    }
}
