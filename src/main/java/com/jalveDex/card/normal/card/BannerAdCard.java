/*
 * Shows an SDK banner ad inside a plain FrameLayout. setModel stores the ad pid and clears the
 * requested flag. The next onVisible builds a fresh DalnenoAd whose settings point at the
 * container and hands it to showWhenLaidOut, which shows the banner at once or waits for a layout
 * that gives the view or its parent a width. SdkBannerAdListener reports the banner's present and
 * dismissed events back through onBannerPresent and onBannerDismissed, which forward them to the
 * RemoteCardShowListener. release detaches the layout listener and destroys the ad and the web
 * view found for it.
 */
package com.jalveDex.card.normal.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalveDex.card.BaseCard;
import com.jalveDex.card.normal.BannerAdCardData;
import com.jalveDex.theme.BaseThemeConfig;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;

public class BannerAdCard extends BaseCard<BannerAdCardData> implements RemoteData, SdkBannerAdListener.AdBannerShowListener{
    /**
     * Set once a request starts for the current pid; setModel clears it, so each new model loads
     * once on its next onVisible.
     */
    protected boolean adRequested = false;
    protected DalnenoAd dalnenoAd;
    /**
     * Used for the left, top and right banner padding, with bottom fixed at 0; it only affects
     * requests made after it is set.
     */
    private int paddingDp = 10;
    private String adPid;
    private SdkBannerAdListener adListener;
    private RemoteCardShowListener showListener;

    public void setPaddingDp(int paddingDp) {
        this.paddingDp = paddingDp;
    }

    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);
        // Keeps an existing root across re-attaches, so the container is created only once.
        if (rootView == null) {
            FrameLayout container = new FrameLayout(context);

            rootView = container;
        }
    }

    @Override
    public void setModel(BannerAdCardData model) {
        super.setModel(model);
        adPid = model.dalnenoAdPid;
        adRequested = false;
    }

    @Override
    public void applyTheme(BaseThemeConfig theme) {
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (!adRequested && !TextUtils.isEmpty(adPid)) {
            // Destroys the previous ad before replacing it, since a new model can arrive while an
            // older banner is still live.
            if (dalnenoAd != null) {
                dalnenoAd.onDestroy();
                dalnenoAd = null;
            }
            ((ViewGroup) rootView).removeAllViews();
            dalnenoAd = new DalnenoAd();
            AdSetting setting = new AdSetting.Builder(adPid)
                    .setContext(context)
                    .setBannerAdPaddingByDp(paddingDp, paddingDp, paddingDp, 0)
                    .setAdContainer((ViewGroup) rootView)
                    .build();
            adListener = new SdkBannerAdListener(rootView, adPid, this);
            showWhenLaidOut(dalnenoAd, setting, adListener);
            // Set as soon as the show is scheduled, even when it is deferred to layout, so
            // repeated onVisible calls do not start a second request.
            adRequested = true;
        }
    }

    private View.OnLayoutChangeListener layoutListener;
    // Shows the banner at once if the container has a width, otherwise after its next layout
    private void showWhenLaidOut(DalnenoAd dalnenoAd, AdSetting setting, SdkBannerAdListener listener) {
        // Drops a listener left from an earlier request, so it cannot later show an ad that has
        // since been replaced.
        if (layoutListener != null) {
            rootView.removeOnLayoutChangeListener(layoutListener);
        }
        if (!isLaidOut()) {
            layoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                    // Layout can fire several times before a width exists; the first pass with a
                    // width shows the banner and removes the listener, so it shows only once.
                    if (isLaidOut()) {
                        rootView.removeOnLayoutChangeListener(layoutListener);
                        dalnenoAd.showBannerAd(setting, listener);
                    }
                }
            };
            rootView.addOnLayoutChangeListener(layoutListener);
        } else {
            dalnenoAd.showBannerAd(setting, listener);
        }
    }

    private boolean isLaidOut() {
        // True when the container or its direct parent has a positive width; for example, a
        // container still at width 0 inside a 1080 px wide parent passes.
        return rootView != null && (rootView.getWidth() > 0 || (rootView.getParent() != null && ((View) rootView.getParent()).getWidth() > 0));
    }

    @Override
    public void release() {
        if (layoutListener != null && rootView != null) {
            rootView.removeOnLayoutChangeListener(layoutListener);
            layoutListener = null;
        }
        if (adListener != null) {
            // Destroys the WebView the listener found when the banner appeared.
            adListener.onDestory();
        }
        if (dalnenoAd != null) {
            dalnenoAd.onDestroy();
        }
        super.release();
    }

    @Override
    public void setShowListener(RemoteCardShowListener l) {
        showListener = l;
    }

    @Override
    public void onBannerPresent() {
        if (showListener != null) {
            showListener.onCardShown(this);
        }
    }

    @Override
    public void onBannerDismissed() {
        if (showListener != null) {
            showListener.onCardHidden(this);
        }
    }
}
