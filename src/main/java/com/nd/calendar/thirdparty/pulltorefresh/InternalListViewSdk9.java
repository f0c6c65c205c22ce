package com.nd.calendar.thirdparty.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/** The list inside a PullToRefreshListView on API 9 and later (where over-scrolling exists). */
class InternalListViewSdk9 extends InternalListView {

    InternalListViewSdk9(PullToRefreshListView owner, Context context, AttributeSet attrs) {
        super(owner, context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
