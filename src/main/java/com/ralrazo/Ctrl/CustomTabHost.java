package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * The main screen's TabHost (android:id/tabhost in main_activity). The tab bar is the screen's own
 * row of buttons, so the host only switches the tab contents.
 */
public class CustomTabHost extends TabHost {

    public CustomTabHost(Context context) {
        super(context);
    }

    public CustomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
