/*
 * Adjusts the view hosting a banner as the ad's state changes. A failure clears the view's
 * padding, and closing the ad zeroes its top margin. When the ad is presented, the first WebView
 * inside the view gets a fixed 100 percent text zoom, so ad text ignores the system font scale.
 * That WebView is remembered weakly so onDestory can destroy it; before onAdPresent finds one,
 * onDestory does nothing.
 */
package com.ralrazo.model.ad;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class SdkBannerAdListener extends SdkAdListener {
    private WeakReference<View> viewWr;
    private WeakReference<WebView> webViewWr;

    /**
     * The view must be non-null, since its context is read before the weak reference is created.
     */
    public SdkBannerAdListener(View view, String dalnenoAdPid) {
        super(view.getContext(), dalnenoAdPid);
        viewWr = new WeakReference<>(view);
    }

    @Override
    public void onAdFailed(String message) {
        super.onAdFailed(message);
        if (viewWr != null) {
            View view = viewWr.get();
            if (view != null) {
                view.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (viewWr != null) {
            View view = viewWr.get();
            if (view != null) {
                // Requires the view's layout params to be MarginLayoutParams; other types cause a
                // ClassCastException here.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                lp.topMargin = 0;
                view.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onAdPresent() {
        if (viewWr != null) {
            View view = viewWr.get();
            if (view != null) {
                // Requires the host view to be a ViewGroup.
                WebView webView = findWebView((ViewGroup) view);
                if (webView != null) {
                    WebSettings settings = webView.getSettings();
                    settings.setTextZoom(100);
                }
            }
        }
    }

    /**
     * Depth-first search where the first WebView found wins. The match is recorded for onDestory.
     */
    private WebView findWebView(ViewGroup view) {
        WebView result = null;
        if (view != null) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getChildAt(i);
                if (child instanceof WebView) {
                    webViewWr = new WeakReference<>((WebView) child);
                    return (WebView) child;
                } else if (child instanceof ViewGroup) {
                    // A null result from a subtree lets the loop continue with the next sibling.
                    result = findWebView((ViewGroup) child);
                    if (result != null) {
                        webViewWr = new WeakReference<>(result);
                        return result;
                    }
                }
            }
        }
        // Null when no WebView exists anywhere below the view; webViewWr then keeps any earlier
        // match.
        return result;
    }

    /**
     * Meant to be called when the banner is discarded; afterwards the found WebView is destroyed
     * and can no longer be used.
     */
    public void onDestory() {
        if (webViewWr != null) {
            WebView webView = webViewWr.get();
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
        }
    }
}
