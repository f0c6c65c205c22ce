package com.dranemex.sdk.internal.mvp.presenter;

import com.dranemex.sdk.base.Presenter;

/**
 * Stand-in for the presenter asking the sprite ad server for an ad. The server can't be had and
 * serves no ad: a request reports an error to the view, and no ad file is fetched.
 */
public class ADPresenter extends Presenter {

    public static final int ERROR_NO_AD = -1;

    public void requestAd(String mid, String pid) {
        if (mView != null) {
            mView.loadError(ERROR_NO_AD, "no ad");
        }
    }

    public void downloadFile(String mid, String pid, String url) {
    }
}
