/*
 * Ad manager that keeps a weak reference to the context given to init and builds interstitial,
 * banner, carousel and splash-interstitial views through MKRegularADFactory, which also starts
 * each view's request. init also replaces the device info held on the shared DraneMexSDK object.
 * init must run before any getter, because every factory-backed getter dereferences mContext.
 */
package com.dranemex.sdk.ad.api;

import android.content.Context;

import com.dranemex.sdk.DraneMexSDK;
import com.dranemex.sdk.data.common.DeviceInfo;
import com.dranemex.sdk.ad.factory.MKRegularADFactory;
import com.dranemex.sdk.ad.param.MKADParam;
import com.dranemex.sdk.ad.param.MKADType;
import com.dranemex.sdk.ad.widget.MKADBannerView;
import com.dranemex.sdk.ad.widget.MKADBubbleView;
import com.dranemex.sdk.ad.widget.MKADCarouselView;
import com.dranemex.sdk.ad.widget.MKADInterstitialView;
import com.dranemex.sdk.ad.widget.MKADSplashInterstitialView;
import com.dranemex.sdk.base.MKADView;

import java.lang.ref.WeakReference;

public class MKMagicRegularADMgr implements IBaseAdRegular {

    /**
     * Weak so this manager does not keep the context alive; it is null before init and after
     * destroy, and any factory-backed getter then throws NullPointerException.
     */
    private WeakReference<Context> mContext;

    public MKMagicRegularADMgr() {
        mContext = null;
    }

    @Override
    public void init(Context context) {
        mContext = new WeakReference<Context>(context);
        // Each init creates a fresh DeviceInfo, replacing any earlier one on the shared SDK
        // object, and then initialises it with the context.
        DraneMexSDK.getSDK().mDeviceInfo = new DeviceInfo();
        DraneMexSDK.getSDK().mDeviceInfo.init(context);
    }

    @Override
    public void destroy() {
        mContext = null;
    }

    @Override
    public MKADBubbleView getADBubbleViewView(MKADParam adParam) {
        return null;
    }

    @Override
    public MKADInterstitialView getADInterstitialView(MKADParam adParam) {
        MKADView view = MKRegularADFactory.getView(mContext.get(), MKADType.INTERSTITIAL, adParam);
        // The cast holds because the factory builds an MKADInterstitialView for INTERSTITIAL; the
        // other getters rely on the same mapping.
        return (MKADInterstitialView) view;
    }

    @Override
    public MKADBannerView getBannerView(MKADParam adParam) {
        MKADView view = MKRegularADFactory.getView(mContext.get(), MKADType.BANNER, adParam);
        return (MKADBannerView) view;
    }

    @Override
    public MKADCarouselView getCarouselView(MKADParam adParam) {
        MKADView view = MKRegularADFactory.getView(mContext.get(), MKADType.CAROUSEL, adParam);
        return (MKADCarouselView) view;
    }

    @Override
    public MKADSplashInterstitialView getSplashInterstitialView(MKADParam adParam) {
        MKADView view = MKRegularADFactory.getView(mContext.get(), MKADType.SPLASH_INTERSTITIAL, adParam);
        return (MKADSplashInterstitialView) view;
    }

}
