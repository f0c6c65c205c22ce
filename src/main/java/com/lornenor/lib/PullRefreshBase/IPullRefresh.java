package com.lornenor.lib.PullRefreshBase;

import android.view.View;

/**
 * 下拉刷新上拉加载UI接口
 * 
 */
public interface IPullRefresh<T extends View> {
}
