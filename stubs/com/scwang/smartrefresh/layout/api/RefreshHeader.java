// Stand-in for SmartRefreshLayout's RefreshHeader: a RefreshInternal shown above the content.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
