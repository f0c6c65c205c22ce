/*
 * Drives a progress bar inside the ad's reward dialog from WebView load progress. The constructor
 * finds the bar and pushes it below the status bar, and onProgressChanged updates its value and
 * visibility.
 */
package com.bravavik.android.nativead;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bravavik.android.R;
import com.bravavik.android.base.util.FoxBaseBarUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AdWebChromeClient extends WebChromeClient {
   public static ChangeQuickRedirect changeQuickRedirect;
   private Ad mAd;
   private static final String TAG="AdWebChromeClient";
   private ProgressBar mProgressBar;
    public AdWebChromeClient(Ad ad){
        mAd=ad;
        if(mAd!=null&&mAd.getRewardDialog()!=null){
            // Without an ad or a reward dialog the bar stays null, and every progress update is
            // then ignored.
            mProgressBar = (ProgressBar)mAd.getRewardDialog().findViewById(R.id.progressBar);
            if (mProgressBar!=null){
                // The cast assumes the bar's parent is a FrameLayout, and the top margin is set to
                // the status bar height.
                FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) mProgressBar.getLayoutParams();
                layoutParams.topMargin= FoxBaseBarUtils.getStatusBarHeight();
                mProgressBar.setLayoutParams(layoutParams);
            }
        }

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (PatchProxy.proxy(new Object[]{view, newProgress}, this, changeQuickRedirect, false, 1725,
                new Class[]{WebView.class, int.class}, void.class).isSupported) {
            return;
        }
        super.onProgressChanged(view, newProgress);
        if(mProgressBar!=null) {
            mProgressBar.setProgress(newProgress);
            // The bar shows for 0 to 97 and hides from 98, so 50 keeps it visible while 98 or 100
            // hides it; negative values only set the progress.
            if (newProgress < 98 && newProgress >= 0) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            if (newProgress >= 98) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
