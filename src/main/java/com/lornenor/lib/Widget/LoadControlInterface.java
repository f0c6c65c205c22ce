package com.lornenor.lib.Widget;

/**
 * Decides whether a scroll-load list may start loading more now.
 */
public interface LoadControlInterface {

    boolean canLoadMore();
}
