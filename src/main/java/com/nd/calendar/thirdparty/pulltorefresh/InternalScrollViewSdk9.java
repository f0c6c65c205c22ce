package com.nd.calendar.thirdparty.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scroll view inside a PullToRefreshScrollView on API 9 and later. */
class InternalScrollViewSdk9 extends ScrollView {
    private final PullToRefreshScrollView owner;

    InternalScrollViewSdk9(PullToRefreshScrollView owner, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.owner = owner;
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
