/*
 * A plain ListView that holds the PullToRefreshListView wrapping it.
 */
package com.nd.calendar.thirdparty.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list inside a PullToRefreshListView. */
class InternalListView extends ListView {
    /**
     * Set once in the constructor; nothing in this class reads it.
     */
    protected final PullToRefreshListView owner;

    InternalListView(PullToRefreshListView owner, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.owner = owner;
    }
}
