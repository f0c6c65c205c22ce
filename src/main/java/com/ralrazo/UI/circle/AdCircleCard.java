/*
 * A card that shows a third-party banner ad for the ad id held in its string model. Setting a
 * model clears adLoaded, and onVisible then destroys any earlier ad and listener before building
 * new ones. showBanner holds the request until the root view has a width. release removes any
 * pending layout listener and destroys the ad. Layout changes on the ad container copy its
 * visibility onto the divider line.
 */
package com.ralrazo.UI.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.model.ad.SdkBannerAdListener;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;

/**
 * 兼容三方的广告卡片
 */
public class AdCircleCard extends BaseCircleCard<String> implements View.OnLayoutChangeListener {

    protected DalnenoAd adView;
    /**
     * Stops onVisible from reloading each time the card becomes visible; setModel clears it.
     */
    protected boolean adLoaded = false;
    private LinearLayout adContainer;
    private SdkBannerAdListener adListener;
    private View lineView;
    /**
     * Held per card. reloadData reloads the model most recently set on this instance.
     */
    private String currentData ="";
    public AdCircleCard(View view) {
        this.rootView = view;
    }

    @Override
    public void onAttach(Context context, ViewGroup rootView) {
        super.onAttach(context, rootView);
        adContainer = (LinearLayout) this.rootView.findViewById(R.id.ad);
        lineView = this.rootView.findViewById(R.id.view_line);
        // The container's layout changes drive onLayoutChange, which keeps the divider in step
        // with the ad.
        adContainer.addOnLayoutChangeListener(this);
    }

    @Override
    public void setModel(String model) {
        super.setModel(model);
        currentData = model;
        // Clearing the flag before onVisible forces a reload even when the model is unchanged,
        // which reloadData depends on.
        adLoaded = false;
        onVisible();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // With a null or empty model nothing is built, and any ad already shown is left in place.
        if (adLoaded || TextUtils.isEmpty(model)) {
            return;
        }
        // The old ad and its listener are destroyed before replacements are created, so only one
        // is active.
        if (adView != null) {
            adView.onDestroy();
            adView = null;
        }
        if (null != adListener) {
            adListener.onDestory();
        }

        // Clears views left by the previous banner before the new one is added.
        adContainer.removeAllViews();
        adView = new DalnenoAd();
        AdSetting adSetting = new AdSetting.Builder(model)
                .setContext(context)
                .setBannerAdPaddingByDp(10, 0, 10, 10)
                .setAdContainer(adContainer)
                .build();
        adListener = new SdkBannerAdListener(adContainer, model);
        showBanner(adView, adSetting, adListener);
        // Marked loaded even when showBanner defers the display until layout.
        adLoaded = true;
    }

    private View.OnLayoutChangeListener layoutListener;

    // Waits for the card to be laid out before showing the banner
    private void showBanner(final DalnenoAd adView, final AdSetting adSetting, final SdkBannerAdListener adListener) {
        // Drops a listener still waiting from an earlier call, so only the newest banner request
        // can show.
        if (null != layoutListener) {
            rootView.removeOnLayoutChangeListener(layoutListener);
        }
        // A width of 0 means the card is not laid out yet, so showing is deferred.
        if (rootView.getWidth() == 0) {
            layoutListener = new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (null != rootView && rootView.getWidth() > 0) {
                        // The listener unregisters itself first, so the banner is requested only
                        // once.
                        rootView.removeOnLayoutChangeListener(layoutListener);
                        adView.showBannerAd(adSetting, adListener);
                    }
                }
            };
            rootView.addOnLayoutChangeListener(layoutListener);
        } else {
            adView.showBannerAd(adSetting, adListener);
        }
    }

    @Override
    public void release() {
        // Cancels a deferred show so a released card does not request a banner later.
        if (null != layoutListener) {
            rootView.removeOnLayoutChangeListener(layoutListener);
            layoutListener = null;
        }
        if (null != adListener) {
            adListener.onDestory();
        }
        if (adView != null) {
            adView.onDestroy();
        }
        super.release();
    }

    @Override
    public void reloadData() {
        setModel(currentData);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs on each layout change of the container and hides or shows the divider along with
        // it.
        lineView.setVisibility(adContainer.getVisibility());
    }
}
