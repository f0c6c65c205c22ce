/*
 * Receives web-view lifecycle events for the Ad's pages and opens or closes the matching dialog.
 * It captures the Ad's dialogs and Activity at construction and ignores events once the Activity
 * is missing or finishing. A reward page is shown only after H5CallBackImpl.initRewardWebView has
 * marked the reward dialog ready with setPrepareShow.
 */
package com.bravavik.android.nativead;

import android.app.Activity;
import android.webkit.WebView;

import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.WebViewCallBack;
import com.bravavik.android.nativead.util.AdLogUtils;

/**
 * WebView结束回调到Native方法统一回调
 */

public class WebViewCallBackImpl implements WebViewCallBack {

    public static final String TAG = "AdCallBackImpl";
    private Ad mAd;
    BasePopupView mActivityDialog,mRewardDialog;

    public WebViewCallBackImpl(Ad mAd) {
        this.mAd = mAd;
        mActivityDialog = mAd.getActivityDialog();
        mRewardDialog = mAd.getRewardDialog();
        mActivity = mAd.getActivity();
    }
    //不可见时回调
    @Override
    public void close(int type) {

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // Type 100 clears the activity web view's history and dismisses its dialog, and type 200
        // dismisses the reward dialog. The close event then posts for any type.
        switch (type) {
            case 100:
                if (mAd!=null&&mAd.getActivityWebView()!=null)
                    mAd.getActivityWebView().clearHistory();
                if (mActivityDialog!=null)
                    mActivityDialog.dismiss();
                break;
            case 200:
                if (mRewardDialog!=null)
                    mRewardDialog.dismiss();
                break;
        }

        MaidianUtil.build("close", mAd)
                .set("webViewType", "" + type)
                .post();
    }

    //可见时回调
    @Override
    public void onPageFinished(WebView webView, int type) {

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        switch (type) {
            case 100:
                // The activity dialog is shown only if it is not already showing, so each finished
                // page load does not call show again.
                if (mActivityDialog != null && !mActivityDialog.isShow())
                    mActivityDialog.show();
                break;
            case 200:
                String rewardUrl = mAd.getRewardWebView().getUrl();
                AdLogUtils.vTag(TAG, "reward url=====>" + rewardUrl);
                // The reward dialog opens only for a real page rather than about:blank, only when
                // it was flagged by setPrepareShow, and only while it is dismissed, so repeated
                // page finishes do not show it twice.
                if (!rewardUrl.equals("about:blank") && mRewardDialog != null) {
                    if (((AdRewardDialog) mRewardDialog).isPrepareShow()) {
                        if (mRewardDialog.isDismiss())
                            mRewardDialog.show();
                    }
                }

                break;
        }

    }

    private Activity mActivity;
}
