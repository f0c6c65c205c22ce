/*
 * Contract for an ad manager that builds banner, carousel, splash-interstitial, bubble and
 * interstitial views, each from an MKADParam. init and destroy bracket the manager's lifetime.
 */
package com.dranemex.sdk.ad.api;

import android.content.Context;

import com.dranemex.sdk.ad.param.MKADParam;
import com.dranemex.sdk.ad.widget.MKADBannerView;
import com.dranemex.sdk.ad.widget.MKADBubbleView;
import com.dranemex.sdk.ad.widget.MKADCarouselView;
import com.dranemex.sdk.ad.widget.MKADInterstitialView;
import com.dranemex.sdk.ad.widget.MKADSplashInterstitialView;

public interface IBaseAdRegular {

    MKADBannerView getBannerView(MKADParam adParam);

    MKADCarouselView getCarouselView(MKADParam adParam);

    /**
     * 获取启屏页view
     */
    MKADSplashInterstitialView getSplashInterstitialView(MKADParam adParam);

    MKADBubbleView getADBubbleViewView(MKADParam adParam);

    /**
     * 获取插屏页view
     */
    MKADInterstitialView getADInterstitialView(MKADParam adParam);


    /**
     * adManager 初始化
     */
    void init(Context activity);

    /**
     * Counterpart of init, ending the manager's lifetime.
     */
    void destroy();



}
