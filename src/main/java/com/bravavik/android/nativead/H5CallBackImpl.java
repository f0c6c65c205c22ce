/*
 * Receives calls that the ad's H5 pages make into native code and turns each one into an action on
 * the Ad's dialogs and web views, usually followed by a tracking event posted through MaidianUtil.
 * The constructor copies the dialogs, callback and Activity out of the Ad once, so every handler
 * works on the instances that existed when it was built. Most handlers first return if the
 * Activity is missing or finishing, then branch on the integer type the page passes. In
 * modalClose, modalShow, initRewardWebView and changeActivity, an unmatched type still posts the
 * event. The reward flow runs initRewardWebView to load the page,
 * WebViewCallBackImpl.onPageFinished to show it, and modalClose to hide it.
 */
package com.bravavik.android.nativead;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseEncodeUtils;
import com.bravavik.android.base.util.FoxBaseResourceUtils;
import com.bravavik.android.base.util.FoxBaseToastUtils;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;
import com.bravavik.android.nativead.util.AdLogUtils;
import com.bravavik.android.nativead.util.HttpUrlUtil;
import com.bravavik.android.nativead.util.TuiaUtil;
import com.bravavik.android.view.FoxActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5调Native方法统一回调
 */

public class H5CallBackImpl implements H5CallBack {

    /**
     * WebViewCallBackImpl declares a TAG with the same string, so log lines from both classes
     * share one tag.
     */
    public static final String TAG = "AdCallBackImpl";
    /**
     * Wall-clock milliseconds, stamped by initRewardWebView each time it starts loading a reward
     * page for type 100 or 300.
     */
    private long mRewardSpace;
    private Ad mAd;
    /**
     * These are captured from the Ad in the constructor, so if the Ad later swaps in new dialogs,
     * these fields still refer to the old ones.
     */
    BasePopupView mActivityDialog, mRewardDialog;

    /**
     * ad must not be null, because its getters are called here; after this, mAd holds that same
     * non-null reference.
     */
    public H5CallBackImpl(Ad ad) {
        mAd = ad;
        mActivityDialog = ad.getActivityDialog();
        mRewardDialog = ad.getRewardDialog();
        mAdCallBack = ad.getAdCallBack();
        mActivity = mAd.getActivity();
    }

    @Override
    public void modalClose(int type, JSONObject jsObj) {
        // The same guard opens modalShow, initRewardWebView, jump2Land, myPrize and
        // changeActivity, and in each of them it drops the call without posting an event.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        switch (type) {
            case 100:
                if (mActivityDialog != null && mActivityDialog.isShow()) {
                    // Loading about:blank and then clearing history means the hidden dialog keeps
                    // neither the old page on screen nor any entry in its back history.
                    if (mAd != null && mAd.getActivityWebView() != null) {
                        mAd.getActivityWebView().loadUrl("about:blank");
                        mAd.getActivityWebView().clearHistory();
                    }
                    mActivityDialog.dismiss();
                }
                break;
            // Types 200 and 300 both close the reward dialog, and they do so only when it is
            // currently showing.
            case 200:
            case 300:
                if (mRewardDialog != null && mRewardDialog.isShow()) {
                    mRewardDialog.dismiss();
                }
                break;
        }
        // This event is posted for every type that passes the guard, including types that no case
        // matched.
        MaidianUtil.build("modalClose", mAd)
                .set("webViewType", "" + type)
                .post();
    }

    @Override
    public void modalShow(int type, JSONObject jsObj) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Types 100 and 300 both show the reward dialog, not the activity dialog; any other type
        // only posts the event.
        switch (type) {
            case 100:
            case 300:
                if (mRewardDialog != null) {
                    mRewardDialog.show();
                }
                break;
        }
        MaidianUtil.build("modalShow", mAd)
                .set("webViewType", "" + type)
                .post();
    }

    @Override
    public void initRewardWebView(final int type, JSONObject jsObj) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        switch (type) {
            case 100:
            case 300:
                mRewardSpace = System.currentTimeMillis();
                // Reads the bundled reward template from assets, and TuiaUtil fills it from the
                // page's JSON before it is loaded.
                String html = FoxBaseResourceUtils.readAssets2String("fox_web_reward.html", "utf-8");
                try {
                    html = TuiaUtil.replaceRewardHtml(html, jsObj);
                    AdLogUtils.vTag(TAG, html);
                    // Passing the activity host as the base URL makes the template's relative
                    // links resolve against that host, and gives the page that origin.
                    mAd.getRewardWebView().loadDataWithBaseURL(mAd.getActivityHost(), html, "text/HTML", "UTF-8", null);
                    // WebViewCallBackImpl.onPageFinished checks setPrepareShow(true) before
                    // opening the reward dialog, so this call marks the load as one that should
                    // show it; the back view stays hidden while the page is prepared.
                    if (mRewardDialog instanceof AdRewardDialog) {
                        ((AdRewardDialog) mRewardDialog).setPrepareShow(true);
                        if (((AdRewardDialog) mRewardDialog).getBack()!=null)
                            ((AdRewardDialog) mRewardDialog).getBack().setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any failure here is only printed. A failure before setPrepareShow leaves the
                    // dialog unflagged, and the event below still posts.
                    e.printStackTrace();
                }

                break;
        }
        MaidianUtil.build("initRewardWebView", mAd)
                .set("webViewType", "" + type)
                .post();
    }

    //用户点击banner按钮接口
    @Override
    public void btnClick(int type, JSONObject jsObj) {
        if (mActivity == null || !mActivity.isFinishing()) {
            return;
        }
    }

    //用户点击banner图片接口
    @Override
    public void imgClick(int type, JSONObject jsObj) {
        if (mActivity == null || !mActivity.isFinishing()) {
            return;
        }
    }

    //抽奖无次数接口
    @Override
    public void hasNoTimes(int type, JSONObject jsObj) {
        if (mActivity == null || !mActivity.isFinishing()) {
            return;
        }
    }

    @Override
    public void userStartBtn(int type, JSONObject jsObj) {
        if (mActivity == null || !mActivity.isFinishing()) {
            return;
        }
    }

    @Override
    public void jump2Land(final int type, JSONObject jsObj) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // A fresh random UUID becomes the order id handed to FoxActivity on every type-100 jump.
        // It is separate from the orderId parameter read from the URL below.
        String orderId = UUID.randomUUID().toString();
        switch (type) {
            case 100:
                try {
                    String url = null;
                    if (jsObj.getString("jumpUrl").startsWith("//")) {
                        url = "http:" + jsObj.getString("jumpUrl");
                    } else {
                        url = jsObj.getString("jumpUrl");
                    }
                    AdLogUtils.vTag(TAG, url);
                    AdMyPrizeDialog dialog = (AdMyPrizeDialog)mAd.getMyPrizeDialog();

                    Log.e("yuansheng","URL="+url);
                    // The URL is decoded only to read and log its orderId parameter; FoxActivity
                    // receives the undecoded url.
                    String decodeUrl= FoxBaseEncodeUtils.urlDecode(url);
                    String orderId2= FoxBaseCommonUtils.getValueByName(decodeUrl,"orderId");
                    Log.e("yuansheng","Decode URL="+decodeUrl);
                    Log.e("yuansheng","订单ID="+orderId2);
                    // The landing page opens with the SDK's context from FoxBaseSDK rather than
                    // with mActivity.
                    FoxActivity.starActivity(FoxBaseSDK.getContext(),orderId,url,8);
                    MaidianUtil.build("jump2Land", mAd)
                            .set("webViewType", "" + type)
                            .set("url", "" + url)
                            .post();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 200:
                try {
                    String url = jsObj.getString("jumpUrl");
                    AdLogUtils.vTag(TAG, url);
                    // Type 200 skips the // prefixing. URLs that HttpUrlUtil flags as downloads go
                    // to TuiaUtil to download and install the extracted APK URL; other URLs load
                    // in the reward web view.
                    if (HttpUrlUtil.checkURLIsDownload(url)) {
                        TuiaUtil.downloadAndInstall(mActivity, mAd != null ? mAd.getSlotId() : "", HttpUrlUtil.getApkUrl(url));
                    } else if (mAd != null && mAd.getRewardDialog() != null){
                        mAd.getRewardWebView().loadUrl(url);
                    }
                    MaidianUtil.build("jump2Land", mAd)
                            .set("webViewType", "" + type)
                            .set("url", "" + url)
                            .post();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void myPrize(int type, JSONObject jsObj) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        switch (type) {
            case 100:
                // Types 100 and 200 only show a toast refusing the action, and they post no event.
                FoxBaseToastUtils.showShort("弹窗式不支持当前操作");
                break;
            case 200:
                FoxBaseToastUtils.showShort("奖励弹窗不支持当前操作");
                break;
            case 300:
                try {
                    String url = null;
                    // Uses the same // to http: prefixing as jump2Land type 100.
                    if (jsObj.getString("jumpUrl").startsWith("//")) {
                        url = "http:" + jsObj.getString("jumpUrl");
                    } else {
                        url = jsObj.getString("jumpUrl");
                    }
                    AdMyPrizeDialog dialog = (AdMyPrizeDialog)mAd.getMyPrizeDialog();
                    // If no prize dialog exists, nothing is shown, but the event below still
                    // posts.
                    if (dialog!=null){
                        dialog.show();
                        // finalUrl copies url because the anonymous Runnable can capture only
                        // effectively final locals.
                        String finalUrl = url;
                        // load after the dialog has been shown
                        dialog.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.loadUrl(finalUrl);
                            }
                        },100);
                    }
                    MaidianUtil.build("myPrize", mAd)
                            .set("webViewType", "" + type)
                            .set("url", "" + url)
                            .post();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void changeActivity(int type, JSONObject jsObj) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        switch (type) {
            case 100:
            case 300:
                // Both web views get the same URL; a null one is skipped along with its client
                // flag.
                AdWebView activityWebView = mAd.getActivityWebView();
                AdWebView insertWebView = mAd.getInsertWebView();
                try {
                    // The page's userType is appended as a query parameter. For example, a base of
                    // X?a=1 with userType 2 gives X?a=1&userType=2.
                    String userType = jsObj.getString("userType");
                    String moreEngineUrl = mAd.getMoreEngineUrl() + "&userType=" + userType;
                    if (activityWebView != null) {
                        activityWebView.loadUrl(moreEngineUrl);
                        // Each client is flagged with setNeedClearHistory(true) right after its
                        // web view starts the new load.
                        if (mAd.getActivityWebViewClient() != null)
                            mAd.getActivityWebViewClient().setNeedClearHistory(true);
                    }

                    if (insertWebView != null) {
                        insertWebView.loadUrl(moreEngineUrl);
                        if (mAd.getInsertAdWebViewClient() != null)
                            mAd.getInsertAdWebViewClient().setNeedClearHistory(true);
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing userType, falls back to the bare engine URL
                    // and repeats the same loads and flags on both web views.
                    e.printStackTrace();
                    String moreEngineUrl = mAd.getMoreEngineUrl();
                    if (activityWebView != null) {
                        activityWebView.loadUrl(moreEngineUrl);
                        if (mAd.getActivityWebViewClient() != null)
                            mAd.getActivityWebViewClient().setNeedClearHistory(true);
                    }

                    if (insertWebView != null) {
                        insertWebView.loadUrl(moreEngineUrl);
                        if (mAd.getInsertAdWebViewClient() != null)
                            mAd.getInsertAdWebViewClient().setNeedClearHistory(true);
                    }
                }

                break;
        }

        // The event posts whether the try block succeeded, fell back, or no case matched.
        MaidianUtil.build("changeActivity", mAd)
                .set("webViewType", "" + type)
                .post();
    }

    @Override
    public void setRewardShow(boolean isShow) {
        // Forwards the page's flag to the Ad unchanged, without the Activity guard the other
        // handlers use.
        mAd.setRewadShow(isShow);
    }

    @Override
    public void setLandPageShow(boolean isShow) {
        mAd.setLandPageShow(isShow);
    }
    //返回的回调接口
    private AdCallBack mAdCallBack;
    /**
     * Captured at construction; if the Ad had no Activity at that moment, every guarded handler
     * ignores its calls for the life of this object.
     */
    private Activity mActivity;
}
