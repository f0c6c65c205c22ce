// Stand-in for SmartRefreshLayout's ClassicsFooter: a footer line under the content.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView.setText("上拉加载更多");
        showArrow(true, true);
    }

    /**
     * Empty, so the footer's text never changes; the real footer shows loading and finished texts.
     */
    @Override
    public void a(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
