/*
 * Extends the SDK listener for banners so it can act on the container and the card. A failure or a
 * close tells the AdBannerShowListener the banner is dismissed; a failure also clears the
 * container's padding, and a close zeroes its top margin. On present it notifies the listener,
 * finds the first WebView under the container, fixes its text zoom at 100 and keeps a weak
 * reference so onDestory can destroy it later. Every reference is weak, so the card, view or
 * WebView may already be gone when a callback runs.
 */
package com.jalveDex.card.normal.card;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class SdkBannerAdListener extends SdkAdListener {

    public interface AdBannerShowListener {
        void onBannerPresent();
        void onBannerDismissed();
    }

    private WeakReference<View> viewWr;
    private WeakReference<WebView> webViewWr;
    private WeakReference<AdBannerShowListener> showListenerWr;

    public SdkBannerAdListener(View container, String pid, AdBannerShowListener listener) {
        super(container.getContext(), pid);
        viewWr = new WeakReference<>(container);
        // A null listener leaves showListenerWr null, and every callback checks for that.
        if (listener != null) {
            showListenerWr = new WeakReference<>(listener);
        }
    }

    @Override
    public void onAdFailed(String s) {
        super.onAdFailed(s);
        if (showListenerWr != null && showListenerWr.get() != null) {
            showListenerWr.get().onBannerDismissed();
        }
        if (viewWr != null) {
            View view = viewWr.get();
            if (view != null) {
                // Clears any padding on the container, so a failed banner leaves no empty padded
                // space.
                view.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (showListenerWr != null && showListenerWr.get() != null) {
            showListenerWr.get().onBannerDismissed();
        }
        if (viewWr != null) {
            View view = viewWr.get();
            if (view != null) {
                // Only the top margin is reset; the cast requires the parent's layout params to be
                // MarginLayoutParams, and null params leave the margin unchanged.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (params != null) {
                    params.topMargin = 0;
                    view.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void onAdPresent() {
        if (showListenerWr != null && showListenerWr.get() != null) {
            showListenerWr.get().onBannerPresent();
        }
        if (viewWr != null) {
            View view = viewWr.get();
            if (view != null) {
                WebView webview = findWebView((ViewGroup) view);
                if (webview != null) {
                    // Fixes the banner's text zoom at 100 percent, the unscaled size.
                    webview.getSettings().setTextZoom(100);
                }
            }
        }
    }

    /**
     * Depth-first search that returns the first WebView in child order and stores it in webViewWr;
     * for example, with children [TextView, FrameLayout[WebView]] it descends into the FrameLayout
     * and returns that WebView.
     */
    private WebView findWebView(ViewGroup root) {
        if (root != null) {
            for (int i=0; i<root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                if (child instanceof WebView) {
                    webViewWr = new WeakReference<>((WebView) child);
                    return (WebView) child;
                } else if (child instanceof ViewGroup) {
                    WebView result = findWebView((ViewGroup) child);
                    if (result != null) {
                        webViewWr = new WeakReference<>(result);
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Destroys only the WebView found by the last onAdPresent; if none was found or it was already
     * collected, nothing happens.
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
