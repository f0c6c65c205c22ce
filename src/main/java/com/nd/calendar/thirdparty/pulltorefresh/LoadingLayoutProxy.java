/*
 * Passes each label call on to every layout added to it, so a single call relabels the header and
 * the footer together.
 */
package com.nd.calendar.thirdparty.pulltorefresh;

import com.nd.calendar.thirdparty.pulltorefresh.internal.LoadingLayout;

import java.util.HashSet;

/** Sets the texts of several pull indicators at once. */
public class LoadingLayoutProxy implements ILoadingLayout {
    /**
     * A set, so a layout added twice is labelled only once; the order of the calls is not defined.
     */
    private final HashSet<LoadingLayout> layouts = new HashSet<LoadingLayout>();

    /**
     * A null layout is skipped, for example an indicator that does not exist.
     */
    public void addLayout(LoadingLayout layout) {
        if (layout != null) {
            layouts.add(layout);
        }
    }

    @Override
    public void setPullLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setPullLabel(label);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setReleaseLabel(label);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setRefreshingLabel(label);
        }
    }
}
