/*
 * Implements CUIAdLoader with empty bodies, so with it in place nothing is loaded or rendered and
 * no listener passed in is ever called.
 */
package com.jalveDex.module;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalveDex.base.UICommonBaseActivity;
import com.jalveDex.bean.AdWapper;
import com.jalveDex.listener.AdClickListener;
import com.jalveDex.listener.AdLoadListener;
import com.jalveDex.listener.ResultListener;

public class CUIAdLoaderDefault implements CUIAdLoader {
    /**
     * The listener is never called, so a caller waiting on onAdsLoaded gets no call, not even with
     * an empty list.
     */
    @Override
    public void loadAds(FragmentActivity activity, String adCode, boolean isFirstLoad, int requestAdCount, AdLoadListener listener) {

    }

    @Override
    public void showAd(Context context, AdWapper adWapper, ViewGroup container, ImageView download, AdClickListener clickListener) {

    }

    @Override
    public String getBottomAdCode() {
        // Callers get null for the code and must handle a missing code before passing it to
        // loadAds.
        return null;
    }

    @Override
    public void requestAuth(UICommonBaseActivity activity, String eventCode, ResultListener resultListener) {

    }
}
