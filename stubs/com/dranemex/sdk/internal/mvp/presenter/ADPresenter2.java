package com.dranemex.sdk.internal.mvp.presenter;

import com.dranemex.sdk.ad.param.MKADParam;

/**
 * Stand-in presenter of the effect views: with no ad served there is no ad resource, so a
 * download fetches nothing.
 */
public class ADPresenter2 extends ADPresenter {

    private MKADParam mADParam;

    public void setADParam(MKADParam adParam) {
        mADParam = adParam;
    }

    public void download(String url) {
    }
}
