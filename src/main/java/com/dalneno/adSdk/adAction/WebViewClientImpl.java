package com.dalneno.adSdk.adAction;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The reward video's end card: links inside it do not navigate (a tap is the ad click, see WebTouchListener). */
public class WebViewClientImpl extends WebViewClient {
    private final RewardVideoActivity adActivity;

    public WebViewClientImpl(RewardVideoActivity adActivity) {
        this.adActivity = adActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!RewardVideoActivity.isClosed(adActivity)) {
            view.setVisibility(android.view.View.VISIBLE);
        }
    }
}
