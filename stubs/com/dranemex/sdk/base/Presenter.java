// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.base;

/**
 * Base of the presenters a BasePresenterView creates: holds the view while attached.
 */
public class Presenter {

    protected PresenterViewContract mView;

    public void attachView(PresenterViewContract view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
