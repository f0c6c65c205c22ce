// Stand-in for SmartRefreshLayout's RefreshState: the states of a pull-down refresh.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(false),
    PullDownToRefresh(true),
    PullDownCanceled(true),
    ReleaseToRefresh(true),
    Refreshing(true),
    RefreshFinish(true),
    TwoLevelReleased(true);

    /** True for the states of the header (pulling down); None is neither header nor footer. */
    public final boolean isHeader;

    RefreshState(boolean isHeader) {
        this.isHeader = isHeader;
    }

    /** The header form of this state; this layout knows header states only, so it is the state itself. */
    public RefreshState toHeader() {
        return this;
    }
}
