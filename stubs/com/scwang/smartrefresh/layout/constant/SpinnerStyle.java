// Stand-in for SmartRefreshLayout's SpinnerStyle: how a header moves with the pull.
package com.scwang.smartrefresh.layout.constant;

public class SpinnerStyle {
    /** The header slides down with the content, staying its own height. */
    public static final SpinnerStyle a = new SpinnerStyle(false);

    /** True when the header is stretched to the pulled height instead of sliding. */
    public final boolean i;

    private SpinnerStyle(boolean scale) {
        this.i = scale;
    }
}
