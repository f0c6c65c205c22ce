/*
 * Declares the ad hooks the UI calls. getBottomAdCode supplies a code, and loadAds takes a code, a
 * first-load flag and a count and answers through AdLoadListener. showAd renders one AdWapper into
 * a container with a download image and a click callback, and requestAuth answers a boolean
 * through ResultListener for an event code.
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

/**
 * Ad provider hook. CUIAdLoaderDefault implements every method as a no-op and returns a null ad code.
 */
public interface CUIAdLoader {
    String getBottomAdCode();

    void loadAds(FragmentActivity activity, String adCode, boolean isFirstLoad, int requestAdCount, AdLoadListener listener);

    void showAd(Context context, AdWapper adWapper, ViewGroup container, ImageView download, AdClickListener clickListener);

    void requestAuth(UICommonBaseActivity activity, String eventCode, ResultListener resultListener);
}
