/*
 * Builds the ad view for a requested MKADType, gives it the ad parameters and calls request() on
 * it before returning, so callers receive a view whose request has already been started.
 */
package com.dranemex.sdk.ad.factory;

import android.content.Context;

import com.dranemex.sdk.ad.param.MKADParam;
import com.dranemex.sdk.ad.param.MKADType;
import com.dranemex.sdk.ad.widget.MKADBannerView;
import com.dranemex.sdk.ad.widget.MKADBubbleView;
import com.dranemex.sdk.ad.widget.MKADCarouselView;
import com.dranemex.sdk.ad.widget.MKADInterstitialView;
import com.dranemex.sdk.ad.widget.MKADSplashInterstitialView;
import com.dranemex.sdk.base.MKADView;

public class MKRegularADFactory {

    public static MKADView getView(Context context, MKADType type, MKADParam param) {
        MKADView view = null;
        // Each of the five handled enum cases maps to one view class; a type not handled here
        // leaves view null and reaches the throw below, while a null type throws
        // NullPointerException at the switch itself.
        switch (type) {
            case BANNER: {
                view = new MKADBannerView(context);
                break;
            }
            case CAROUSEL: {
                view = new MKADCarouselView(context);
                break;
            }
            case INTERSTITIAL: {
                view = new MKADInterstitialView(context);
                break;
            }
            case SPLASH_INTERSTITIAL: {
                view = new MKADSplashInterstitialView(context);
                break;
            }
            case BUBBLE: {
                view = new MKADBubbleView(context);
                break;
            }
        }

        if (view != null) {
            // Parameters are set first so that request() runs with them already in place.
            view.setADParam(param);
            view.request();
        } else {
            throw new NullPointerException("没有找到对应的广告类型！");
        }
        return view;
    }
}
