/*
 * Connects the CUIAdLoader interface to the DalnenoAd native ad SDK. loadAds requests native ads
 * and hands them to the listener wrapped in AdWapper. showAd takes one such wrapper, loads its
 * picture, and installs click handling. It records an impression and resizes the image view to the
 * ad's aspect ratio at full screen width. requestAuth keeps one RewardVideoAdController per
 * activity in data slot 100 and points its reward callback at the latest ResultListener before
 * loading.
 */
package com.ralrazo.cui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.core.SettingsStore;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.model.ad.RewardVideoAdController;
import com.ralrazo.scenelib.activity.web.listener.AwardVideoListener;
import com.ralrazo.utils.image.ImageLoader;
import com.jalveDex.base.UICommonBaseActivity;
import com.jalveDex.bean.AdWapper;
import com.jalveDex.listener.AdClickListener;
import com.jalveDex.listener.AdLoadListener;
import com.jalveDex.listener.ResultListener;
import com.jalveDex.module.CUIAdLoader;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adListener.NativeAdListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.ArrayList;
import java.util.List;

public class CUIAdLoaderImpl implements CUIAdLoader {
    @Override
    public void loadAds(FragmentActivity context, String id, boolean isFirstLoad, int requestAdCount, final AdLoadListener listener) {
        // With a missing context, id or listener the call returns silently and the listener is
        // never invoked.
        if (context == null || TextUtils.isEmpty(id) || listener == null){
            return;
        }
        AdSetting param = new AdSetting.Builder(id).setContext(context)
                .setFeedAdIsFirstLoad(isFirstLoad)
                .setFeedAdRequestAdCount(requestAdCount)
                .build();
        new DalnenoAd().loadNativeAd(param, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> nativeAdItemList) {
                // An empty or null SDK result and a failed load both reach the listener as null,
                // so callers must treat null as "no ads".
                if(nativeAdItemList != null && nativeAdItemList.size() > 0){
                    // Wrapping keeps the SDK's order and count, one AdWapper per NativeAdItem.
                    List<AdWapper> adItems = new ArrayList<>(nativeAdItemList.size());
                    for (NativeAdItem item : nativeAdItemList){
                        adItems.add(new AdWapper(item));
                    }
                    listener.onAdsLoaded(adItems);
                } else {
                    listener.onAdsLoaded(null);
                }
            }

            @Override
            public void onAdLoadFail(String message) {
                listener.onAdsLoaded(null);
            }
        });
    }


    @Override
    public void showAd(Context context, AdWapper adWapper, ViewGroup adRoot, ImageView adImage, AdClickListener listener) {
        if (context == null || adWapper == null || adRoot == null || adImage == null){
            return;
        }
        // The cast assumes the wrapper came from loadAds, that is, it holds a NativeAdItem.
        NativeAdItem adItem = (NativeAdItem) adWapper.getNativeAdItem();
        // Binding the picture, click listener and impression happens before the view is resized.
        bindAdView(context, adWapper, adRoot, adImage, listener);
        //设置广告布局大小
        int bannerWidth = adItem.getImageWidth();
        int bannerHeigth = adItem.getImageHeight();
        //根据图片宽高比，调整imageView高度
        int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Scales the ad image to screen width. For example, a 640x320 image on a 1080-pixel-wide
        // screen gives 320 * 1080 / 640 = 540. A zero width skips scaling, and a result that
        // rounds down to 0 falls back to WRAP_CONTENT.
        if (bannerWidth != 0) {
            viewHeight = bannerHeigth * ScreenUtil.getScreenWidth(context) / bannerWidth;
            if (viewHeight == 0) {
                viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }

        ViewGroup.LayoutParams adImageLayoutParam = adImage.getLayoutParams();
        // The layout params are reassigned only when the height changes, which avoids an extra
        // layout request on repeated shows.
        if (viewHeight != adImageLayoutParam.height) {
            adImageLayoutParam.height = viewHeight;
            adImage.setLayoutParams(adImageLayoutParam);
        }
    }

    /**
     * Installs the click listener, then loads the picture into the image view and records the
     * impression against the root group.
     */
    private void bindAdView(Context context,
                            final AdWapper adWapper,
                            ViewGroup adRootGroup,
                            ImageView adImg,
                            final AdClickListener listener) {
        //加载广告内容
        bindClickListener(context, adWapper, listener);
        NativeAdItem adItem = (NativeAdItem)adWapper.getNativeAdItem();
        // Uses the icon URL when the main image URL is null or empty.
        String adPic = adItem.getImageUrl();
        if (TextUtils.isEmpty(adPic)){
            adPic = adItem.getIconUrl();
        }

        ImageLoader.with(context).load(adPic).into(adImg);
        //记录广告展现
        adItem.recordImpression(adRootGroup, null);
    }

    @Override
    public String getBottomAdCode() {
        // Returns null when the AD_PAGE_BOTTOM preference has never been stored.
        return SettingsStore.getStringPref("AD_PAGE_BOTTOM", null);
    }

    /**
     * Of the SDK callbacks, only onAdClick and onDalnenoAdClickCallBack do anything; video,
     * present, failure and error callbacks are ignored.
     */
    private void bindClickListener(final Context context, final AdWapper adWapper, final AdClickListener listener) {
        ((NativeAdItem)adWapper.getNativeAdItem()).setAdItemListener(new NativeAdListener() {
            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoResume() {

            }

            @Override
            public void onVideoCompleted() {

            }

            @Override
            public void onVideoError(String s) {

            }

            @Override
            public void onAdPresent() {

            }

            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdClick() {
                // The click is reported with the same wrapper that was shown, so the listener can
                // tell which ad was tapped.
                if (listener != null){
                    listener.onAdClick(adWapper);
                }
            }

            @Override
            public void onADError(String s) {

            }

            @Override
            public boolean onDalnenoAdClickCallBack(String linkUrl, Object object) {
                // Resolves the link through JumpUrlControl. It returns true only after starting an
                // activity, and false when no intent is produced.
                Intent intent = JumpUrlControl.getJumpIntent(context, linkUrl);
                if (intent != null){
                    context.startActivity(intent);
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * Reuses the controller cached in the activity's data slot 100, so repeated requests in one
     * activity share a single RewardVideoAdController.
     */
    @Override
    public void requestAuth(UICommonBaseActivity activity, String adId, ResultListener listener) {
        RewardVideoAdController controller;
        Object o = activity.getData(100);
        if (o instanceof RewardVideoAdController){
            controller = (RewardVideoAdController) o;
        }
        else {
            controller = new RewardVideoAdController(activity);
            controller.setListener(new AwardVideoListener());
            activity.setData(100, controller);
        }

        // The ResultListener is replaced on every call, so only the latest caller is notified. If
        // the controller's listener is not an AwardVideoListener, no ResultListener is attached.
        if (controller.getListener() instanceof AwardVideoListener){
            ((AwardVideoListener)controller.getListener()).setListener(listener);
        }
        controller.loadAd(adId);
    }
}
