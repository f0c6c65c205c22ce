// Stand-in for SmartRefreshLayout's OnStateChangedListener. The app's code both implements it as
// onStateChanged and calls it as a(...), so a(...) hands on to onStateChanged unless a class overrides it.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface OnStateChangedListener {
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    default void a(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        onStateChanged(refreshLayout, oldState, newState);
    }
}
