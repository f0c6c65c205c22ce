// Stand-in for SmartRefreshLayout's RefreshInternal: what the layout asks of a header view.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

public interface RefreshInternal extends OnStateChangedListener {
    SpinnerStyle getSpinnerStyle();

    /** The pull moved: percent is offset / height, maxDragHeight the furthest the pull may go. */
    void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight);
}
