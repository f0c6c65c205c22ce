/*
 * SmartRefreshLayout subclass that only adds a public getter returning the inherited field f as it
 * stands; both constructors forward to the superclass.
 */
package com.lornenor.lib.Widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PullRefreshLayout extends SmartRefreshLayout {

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getReboundDuration() {
        return f;
    }
}
