/*
 * Shows a banner ad as HTML in a WebView and passes clicks from the page back to native code.
 * initialize builds the WebView and exposes this view to page scripts. loadComplete stores the
 * banner creative, notifies the listener, reports the preview tracker and renders the creative
 * content through showHtml. Page scripts then call reportClickEvent, which launches the creative's
 * action through clickAD and queues a click-tracking task. Subclasses can override useWebView to
 * skip the WebView, or reuse mWebView and showHtml.
 */
package com.dranemex.sdk.ad.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dranemex.sdk.internal.mvp.presenter.ADPresenter;
import com.dranemex.sdk.core.mvp.view.AdLoadCallback;
import com.dranemex.sdk.ad.component.task.ClickTrackEventTask;
import com.dranemex.sdk.ad.listener.MKADStateListener;
import com.dranemex.sdk.ad.param.MKADType;
import com.dranemex.sdk.ad.response.IAdResponse;
import com.dranemex.sdk.ad.response.MKADBannerCreativeBean;
import com.dranemex.sdk.base.MKADView;
import com.dranemex.sdk.util.AdActionLauncher;

public class MKADBannerView<T extends ADPresenter> extends MKADView<ADPresenter> implements AdLoadCallback {

    /**
     * Created in initialize only when useWebView returns true, and null otherwise; it is protected
     * so subclasses can change its layout.
     */
    protected MKWebView mWebView;

    /**
     * Last creative passed to loadComplete. It is null until a load completes, so clickAD does
     * nothing before that.
     */
    private MKADBannerCreativeBean mBanneraResponse;

    public MKADBannerView(Context context) {
        super(context);
    }

    public MKADBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MKADBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    @Override
    protected void initialize(AttributeSet attrs) {
        super.initialize(attrs);
        setAdType(MKADType.BANNER.getValue());
        if (useWebView()) {
            mWebView = new MKWebView(getContext());
            // Registers this view under the name DraneMex, so page scripts can call its
            // @JavascriptInterface methods such as reportClickEvent.
            mWebView.addJavascriptInterface(this, "DraneMex");
            RelativeLayout.LayoutParams layoutParams = new
                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mWebView, layoutParams);
        }
    }
    /**
     * 是否使用WebView 渲染广告内容, default is true
     */
    protected boolean useWebView() {
        return true;
    }

    /**
     * Ignores the tracker and launches the action of the single banner creative. The carousel
     * subclass overrides this to choose a child by tracker.
     */
    public void clickAD(String tracker) {
        MKADBannerCreativeBean mBanneraResponse = this.mBanneraResponse;
        if (mBanneraResponse != null) {
            MKADBannerCreativeBean.Banner adCreative = mBanneraResponse.ad_creative;
            if (adCreative != null) {
                String action = adCreative.action;
                AdActionLauncher.launch(getADWebView(), action);
            }
        }
    }
    @Override
    public Class<? extends IAdResponse> getResponseClass() {
        return MKADBannerCreativeBean.class;
    }

    @Override
    public void loadComplete(IAdResponse response) {
        if (response instanceof MKADBannerCreativeBean) {
            mBanneraResponse = (MKADBannerCreativeBean) response;
            // The listener is told even when ad_creative is null; in that case the preview report
            // and rendering below are skipped.
            MKADStateListener mADStateListener = this.mADStateListener;
            if (mADStateListener != null) {
                mADStateListener.onADLoadComplete(mBanneraResponse.ad_creative);
            }
            MKADBannerCreativeBean.Banner adCreative = mBanneraResponse.ad_creative;
            if (adCreative != null){
                reportPreviewEvent(adCreative.tracker);
                showHtml(mBanneraResponse.ad_creative.content);
            }
        }
    }

    @Override
    public void loadError(int code, String message) {
        super.loadError(code, message);
        MKADStateListener mADStateListener = this.mADStateListener;
        if (null != mADStateListener) {
            mADStateListener.onADLoadError(message);
        }
    }

    /**
     * 上报点击事件
     */
    @JavascriptInterface
    public void reportClickEvent(String feedTrackPlus, String clickTrackPlus, String clickTracker) {
        //点击回调
        if (!TextUtils.isEmpty(clickTracker)) {
            // An empty clickTracker skips only the launch; the tracking task below is still
            // queued.
            clickAD(clickTracker);
        }
        //上报
        ClickTrackEventTask task = new ClickTrackEventTask();
        task.params.setClickTracker(clickTracker);
        task.params.setFeedTrackPlus(feedTrackPlus);
        task.params.setClickTrackPlus(clickTrackPlus);
        task.params.setExpTrackPlus("");
        task.params.setMId(getADParam().getMId());
        task.params.setPId(getADParam().getPId());
        // The page passes only the three trackers, so position, view size, exposure and extra
        // fields are sent as fixed values.
        task.params.setClickPosition("0, 0, 0, 0");
        task.params.setViewSize("");
        task.params.setExtra("");
        pushTask(task);
    }

    /**
     * 渲染html内容
     *
     * @param html content data html
     */
    protected void showHtml(String html) {
        if (useWebView() && !TextUtils.isEmpty(html)) {
            WebView mWebView = this.mWebView;
            if (mWebView != null) {
                // Colour 0 is fully transparent, so whatever lies behind shows where the HTML
                // draws nothing.
                mWebView.setBackgroundColor(0);
                // The HTML is loaded with about:blank as its base URL and no history URL.
                this.mWebView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
            }
        }
    }
}
