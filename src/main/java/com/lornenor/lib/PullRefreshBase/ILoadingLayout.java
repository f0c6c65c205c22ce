package com.lornenor.lib.PullRefreshBase;

public interface ILoadingLayout {

    /**
     * Reordering these constants changes their ordinal() values.
     */
    enum State {

        /**
         * Beginning state
         */
        NONE,

        /**
         * FooterLoadingLayoutForInnerRecycleView enters this state from its constructor.
         */
        RESET,

        /**
         * The header-/footer-view is in a state where the user still needs to
         * scroll in order to be able to refresh
         */
        PULL_TO_REFRESH,

        /**
         * The views are completely visible and a release will now refresh the
         * content
         */
        RELEASE_TO_REFRESH,

        /**
         * The header-/footer-view is showing the "Refreshing" state
         */
        REFRESHING,

                    /**
                     * The "no more data" state.
                     */
                    NO_MORE_DATA,

                    NetWorkError

    }
}
