// Stand-in for SmartRefreshLayout's TwoLevelHeader: a frame around an inner header that it hands the pull and the states on to.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class TwoLevelHeader extends FrameLayout implements RefreshHeader {
    /** The current pull offset in pixels. */
    protected int a;
    /** The current pull percent (offset / header height). */
    protected float b;
    /** The furthest pull, as a multiple of the header height. */
    protected float c = 2.5f;
    /** The pull, as a multiple of the header height, that reaches the second floor. */
    protected float d = 1.9f;
    /** The pull, as a multiple of the header height, that starts a refresh. */
    protected float e = 1f;
    /** The inner header that shows the refresh. */
    protected RefreshInternal k;

    public TwoLevelHeader(Context context) {
        this(context, null);
    }

    public TwoLevelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (k == null && child instanceof RefreshInternal) {
            k = (RefreshInternal) child;
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return k != null ? k.getSpinnerStyle() : SpinnerStyle.a;
    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        a(offset);
        if (k != null) {
            k.a(isDragging, percent, offset, height, maxDragHeight);
        }
        b = percent;
    }

    /** Follows the pull offset. */
    protected void a(int offset) {
        a = offset;
    }

    /** Closes the header: the layout around it goes back to its rest state. */
    public TwoLevelHeader a() {
        if (getParent() instanceof SmartRefreshLayout) {
            ((SmartRefreshLayout) getParent()).finishRefresh();
        }
        return this;
    }

    @Override
    public void a(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (k != null) {
            k.a(refreshLayout, oldState, newState);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        a(refreshLayout, oldState, newState);
    }
}
