/*
 * Adapts server-supplied ad items from RequestResult into interstitial, splash, banner,
 * grouped-image banner, video banner, native feed and reward-video ads for the AdToast base type.
 * Each visual format validates the item, loads its first screenshot with Glide into a
 * SimpleTarget, and only wires touch, click and close handlers once the picture has arrived. Touch
 * listeners store the last press position in the shared lastTouchDownXY array. Click handlers pass
 * that point to onDalnenoAdClick, which fills the click URL, tries a deep link, lets the listener
 * take over, then downloads, runs a two-step request or opens a web page, and finally reports the
 * click. The load methods store per-instance state (interstitial view and popup, reward item,
 * video path, timer) that the matching show methods and onDestroy read, so each load must come
 * before its show.
 */
package com.dalneno.adSdk.adPlatform;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.ad.AdToast;
import com.dalneno.adSdk.ad.setting;
import com.dalneno.adSdk.adAction.DeepLinkHelper;
import com.dalneno.adSdk.adAction.InstallReporter;
import com.dalneno.adSdk.adAction.RewardVideoActivity;
import com.dalneno.adSdk.adAction.WebViewActivityForJS;
import com.dalneno.adSdk.adListener.AdListener;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.FlFullScreenVideoAdListener;
import com.dalneno.adSdk.adListener.InterstitialAdListener;
import com.dalneno.adSdk.adListener.PreloadRewardVideoAdListener;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.adSdk.adListener.SplashAdListener;
import com.dalneno.adSdk.adPlatform.item.DalnenoNativeAdItem;
import com.dalneno.adSdk.common.CommonUtil;
import com.dalneno.adSdk.common.DownloadCallback;
import com.dalneno.adSdk.common.DownloadHelper;
import com.dalneno.adSdk.common.HashUtil;
import com.dalneno.adSdk.request.GdtClickRequest;
import com.dalneno.adSdk.request.RequestResult;
import com.dalneno.felinksdk.R;
import com.dalneno.felinksdk.receiver.ReceiveService;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DalnenoAdPlatform extends AdToast {
    /**
     * Click-tracking URL lists already reported through the actionName 13 path; static, so the
     * check in hasReported spans every instance, and entries are matched by list contents rather
     * than identity.
     */
    public static ArrayList<ArrayList<String>> hasReportList = new ArrayList<>();
    /**
     * X and Y of the most recent ACTION_DOWN on any ad view this instance wired up; one array is
     * shared by every format, so a click uses whichever press came last.
     */
    public float[] lastTouchDownXY = new float[2];
    /**
     * Set by loadInterstitialAd only after the item passes validation, and read by the close
     * handler and by showInterstitialAd.
     */
    public InterstitialAdListener adInterstitialListener = null;
    public ViewGroup adInterstitialView = null;
    /**
     * Created lazily by the first showInterstitialAd that finds a view, then reused by later
     * calls; dismissed by the close button and by onDestroy.
     */
    public PopupWindow interstitialPopupWindow = null;
    /**
     * Overwritten at the start of every interstitial load, before validation, so a failed load
     * still replaces the previous item.
     */
    public RequestResult.DalnenoAdItem.DalnenoAdSubItem interstitialDalnenoAdItem = null;
    /**
     * Reset to null at the start of each reward load and set again only when the item has a video
     * URL; while it is null, showRewardVideoAd does nothing.
     */
    public RequestResult.DalnenoAdItem.DalnenoAdSubItem videoDalnenoAdItem = null;
    public RewardVideoAdListener videoAdListener = null;
    /**
     * Local file of the prefetched video; stays null until the download callback reports state 1
     * or 3, and is only passed to the player activity when non-empty.
     */
    public String mVideoPath;
    public DownloadHelper mDownloadHelper;
    /**
     * Polls download progress once per second for the current reward video; a new load cancels the
     * old timer before starting another.
     */
    public Timer mTimer;
    /**
     * When false, checkPermission skips the storage check and reports success.
     */
    public boolean dalnenoAdCheckPermissions = true;

    public DalnenoAdPlatform(boolean dalnenoAdCheckPermissions) {
        this.dalnenoAdCheckPermissions = dalnenoAdCheckPermissions;
    }

    @Override
    public boolean isNeedShowSplashCountdownView() {
        return true;
    }

    @Override
    public boolean checkPermission(Context context) {
        // Example: with the flag true and WRITE_EXTERNAL_STORAGE not granted the result is false;
        // with the flag false the result is true whatever the grant state.
        if (dalnenoAdCheckPermissions && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isThisTypeAd(Object item) {
        // Both a whole ad item and one of its sub-items count as this platform's type; a null item
        // does not.
        if (item != null && (item instanceof RequestResult.DalnenoAdItem.DalnenoAdSubItem
                || item instanceof RequestResult.DalnenoAdItem)) {
            return true;
        }
        return false;
    }

    @Override
    public void loadInterstitialAd(Context context, Object item, ViewGroup adView, InterstitialAdListener adListener) {
        // Throws ClassCastException for any other non-null type; a null item falls through to the
        // no-data check below.
        final RequestResult.DalnenoAdItem.DalnenoAdSubItem dalnenoAdItem = (RequestResult.DalnenoAdItem.DalnenoAdSubItem) item;
        interstitialDalnenoAdItem = dalnenoAdItem;
        // Needs at least one screenshot whose src is non-empty, because only screenshots.get(0) is
        // ever loaded.
        if (interstitialDalnenoAdItem == null || interstitialDalnenoAdItem.screenshots == null
                || interstitialDalnenoAdItem.screenshots.size() <= 0
                || TextUtils.isEmpty(interstitialDalnenoAdItem.screenshots.get(0).src)) {
            if (adListener != null) {
                adListener.onAdFailed("InterstitialAd dalnenoAd no data");
            }
            return;
        }

        adInterstitialListener = adListener;
        adInterstitialView = adView;

        // Items flagged isCopyFormSdkItem get no onAdPresent here and, further down, no click
        // handler, so the view only shows the picture and the close button.
        if(!interstitialDalnenoAdItem.isCopyFormSdkItem) {
            adListener = adInterstitialListener;
            if (adListener != null) {
                adListener.onAdPresent();
            }
        }

        // A default label is written when adSourceMark is empty, so the label always has text and
        // the source row below is always shown for interstitials.
        if (!TextUtils.isEmpty(dalnenoAdItem.adSourceMark)) {
            ((TextView) adView.findViewById(R.id.tv_ad_source)).setText(dalnenoAdItem.adSourceMark);
        } else {
            ((TextView) adView.findViewById(R.id.tv_ad_source)).setText("广告");
        }

        if (!TextUtils.isEmpty(dalnenoAdItem.adPlatformIcon)) {
            // Glide is only called when the context is not a finishing or destroyed Activity; the
            // empty branch silently skips the icon.
            if (context instanceof Activity && isDestroy((Activity) context)) {
            } else {
                Glide.with(context).load(dalnenoAdItem.adPlatformIcon).into(((ImageView) adView.findViewById(R.id.platform_icon)));
            }
        }

        // The image callbacks use this listener without a null check, so a null listener only
        // works as long as validation fails before any callback runs.
        final InterstitialAdListener finalAdListener = adListener;
        SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                finalAdListener.onAdFailed("load dalneno ad img timeout");
            }

            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                // Animated drawables such as GIFs do not play by themselves inside a custom
                // target, so they are started here if not already running.
                if (drawable instanceof Animatable) {
                    Animatable animatable = (Animatable) drawable;
                    if(!animatable.isRunning())animatable.start();
                }

                ((ImageView) adView.findViewById(R.id.felinkinterstitial_ad_img)).setImageDrawable(drawable);
                if (((TextView) adView.findViewById(R.id.tv_ad_source)).getText().length() > 0) {
                    adView.findViewById(R.id.lv_ad_source).setVisibility(View.VISIBLE);
                }

                adView.findViewById(R.id.close_btn).setVisibility(View.VISIBLE);
                // The popup exists only after showInterstitialAd; before that, close just notifies
                // the listener.
                adView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalAdListener.onAdDismissed();
                        if (interstitialPopupWindow != null) {
                            interstitialPopupWindow.dismiss();
                        }
                    }
                });

                // Returning false leaves the event unconsumed, so the click listener still fires
                // and reads the coordinates stored on the down event.
                adView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int actionMasked = event.getActionMasked();
                        if (actionMasked == MotionEvent.ACTION_DOWN) {
                            lastTouchDownXY[0] = event.getX();
                            lastTouchDownXY[1] = event.getY();
                        }
                        return false;
                    }
                });

                if (!dalnenoAdItem.isCopyFormSdkItem) {
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The recorded float position is truncated to whole pixels, for
                            // example 120.7 becomes 120.
                            onDalnenoAdClick(context, dalnenoAdItem, finalAdListener,
                                    new Point((int) lastTouchDownXY[0], (int) lastTouchDownXY[1]));
                        }
                    });
                }
                // showInterstitialAd reads this image view's drawable for its size, so it should
                // only be called after onAdReady.
                finalAdListener.onAdReady();
            }
        };

        if (context instanceof Activity && isDestroy((Activity) context)) {
        } else {
            // Only the first screenshot is used; its result drives either onLoadFailed or
            // onResourceReady above.
            Glide.with(context).load(dalnenoAdItem.screenshots.get(0).src).into(simpleTarget);
        }
    }

    @Override
    public void loadRewardVideoAd(Context context, Object item, final RewardVideoAdListener adListener) {
        videoDalnenoAdItem = null;
        mVideoPath = null;
        final RequestResult.DalnenoAdItem.DalnenoAdSubItem dalnenoAdItem = (RequestResult.DalnenoAdItem.DalnenoAdSubItem) item;

        // The item itself is dereferenced without a null check, so callers must pass a non-null
        // sub-item.
        if (dalnenoAdItem.video == null || TextUtils.isEmpty(dalnenoAdItem.video.vurl)) {
            if (adListener != null) {
                adListener.onAdFailed("RewardVideoAd dalnenoAd no data");
            }
            return;
        }

        videoDalnenoAdItem = dalnenoAdItem;
        videoAdListener = adListener;
        // Presence is reported before any download starts; download success or failure arrives
        // later through separate callbacks.
        adListener.onAdPresent();

        // Without prefetch == 1 nothing is downloaded, mVideoPath stays null, and the player
        // activity gets no local path extra.
        if (videoDalnenoAdItem.video.prefetch == 1) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                adListener.onAdFailed("Environment.MEDIA_MOUNTED false");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                final DownloadHelper.DownloadInfo downloadInfo = new DownloadHelper.DownloadInfo(dalnenoAdItem.video.vurl);
                mDownloadHelper = DownloadHelper.getInstance(context);
                mDownloadHelper.startDownload(downloadInfo, new DownloadCallback<String>() {
                    @Override
                    public void callback(int downloadState, String str) {
                        // State 3 carries the file path directly; state 1 carries "id;;;path", for
                        // example "42;;;/sdcard/a.mp4" gives mVideoPath "/sdcard/a.mp4"; state 2
                        // is reported as a download failure.
                        switch (downloadState) {
                            case 3:
                                mVideoPath = str;
                                adListener.onVideoDownloadSuccess();
                                break;
                            case 1:
                                String[] split = str.split(";;;");
                                mVideoPath = split[1];
                                adListener.onVideoDownloadSuccess();
                                break;

                            case 2:
                                adListener.onVideoDownloadFailed();
                                break;
                        }
                    }
                });

                // The timer is started only when startDownload has assigned an id other than -1.
                if (downloadInfo.getDownloadId() != -1) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    mTimer = new Timer();
                    // The timer first runs after one second and then every second, and it stops
                    // itself once the status in progress[2] is DownloadManager success or failure;
                    // it only logs progress.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            int[] progress = mDownloadHelper.queryProgress(downloadInfo.getDownloadId());
                            Log.e("eee", String.format("%d==%d==%d", progress[0], progress[1],progress[2]));
                            if (progress[2] == DownloadManager.STATUS_SUCCESSFUL || progress[2] == DownloadManager.STATUS_FAILED) {
                                // Runs on the Timer thread and shares mTimer with the main thread,
                                // so a new load or onDestroy may already have replaced or cleared
                                // it.
                                if (mTimer != null) {
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                            }
                        }
                    }, 1000, 1000);
                }
            } else {
                adListener.onAdFailed("DownloadManager unavailable");
            }
        }
    }

    @Override
    public void showInterstitialAd(Activity activity) {
        // The popup size comes from the loaded picture's intrinsic size, so the image view must
        // already hold a drawable, which holds once onAdReady has fired.
        if (adInterstitialView != null) {
            Drawable drawable = ((ImageView) adInterstitialView.findViewById(R.id.felinkinterstitial_ad_img)).getDrawable();
            if (interstitialPopupWindow == null) {
                interstitialPopupWindow = showInterstitialPopup(activity,
                        adInterstitialView, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        // Without a prior successful load there is no view and no popup, and the call does
        // nothing.
        if (interstitialPopupWindow == null) {
            return;
        }
        // Dims the activity window to half alpha behind the popup before showing it centred on the
        // decor view.
        setBackgroundAlpha(activity, 0.5f);
        interstitialPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDestroy() {
        // Cleans up all three long-lived resources this instance may hold; each is null-checked
        // because any of them may never have been created.
        if (interstitialPopupWindow != null) {
            interstitialPopupWindow.dismiss();
        }

        if (mDownloadHelper != null) {
            mDownloadHelper.release();
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public static boolean isDestroy(Activity mActivity) {
        // A finishing activity counts as destroyed too; isDestroyed is only queried from API 17
        // (JELLY_BEAN_MR1), where it first exists.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showPreloadRewardVideoAd(Activity activity,PreloadRewardVideoAdListener listener) {
        if(listener != null){
            // Preloaded reward video is not offered, so the listener gets code 4 at once.
            listener.onShow(4,"Dalneno preload is not supported.");
        }
    }

    @Override
    public void showRewardVideoAd(final Activity activity) {
        if (videoDalnenoAdItem == null) {
            return;
        }

        // State reaches RewardVideoActivity through its static fields, because the intent carries
        // only the video path; a later show from any instance overwrites them.
        CommonUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 启动activity
                try {
                    RewardVideoActivity.adItem = videoDalnenoAdItem;
                    RewardVideoActivity.adPlatform = DalnenoAdPlatform.this;
                    RewardVideoActivity.adListener = videoAdListener;
                    Intent intent = new Intent(activity, RewardVideoActivity.class);
                    if (!TextUtils.isEmpty(mVideoPath)) {
                        intent.putExtra(RewardVideoActivity.videoPathIntentKey, mVideoPath);
                    }
                    // Any exception while starting the activity, for example a missing manifest
                    // entry, is printed and swallowed, so the listener hears nothing.
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void showSplashAd(final Context context, Object item, final ViewGroup parent, final ViewGroup adView, TextView countdownTV, final SplashAdListener adListener, long fetchDelay) {
        final RequestResult.DalnenoAdItem.DalnenoAdSubItem dalnenoAdItem = (RequestResult.DalnenoAdItem.DalnenoAdSubItem) item;
        // Splash validation calls adListener without a null check, so a non-null listener is
        // required.
        if (dalnenoAdItem == null || dalnenoAdItem.screenshots == null
                || dalnenoAdItem.screenshots.size() <= 0
                || TextUtils.isEmpty(dalnenoAdItem.screenshots.get(0).src)) {
            adListener.onAdFailed("SplashAd dalnenoAd no data");
            return;
        }

        // Unlike the banner and interstitial there is no default label here, so when adSourceMark
        // is empty the label stays as the layout has it and the source row is shown only if that
        // text is non-empty.
        if (!TextUtils.isEmpty(dalnenoAdItem.adSourceMark)) {
            //广告来源
            ((TextView) adView.findViewById(R.id.tv_ad_source)).setText(dalnenoAdItem.adSourceMark);
        }

        final AdListener finalAdListener = adListener;
        SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                finalAdListener.onAdFailed("load dalneno ad img timeout");
            }

            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                ((ImageView) adView.findViewById(R.id.splash_ad_img)).setImageDrawable(drawable);

                if (drawable instanceof Animatable) {
                    Animatable animatable = (Animatable) drawable;
                    if(!animatable.isRunning())animatable.start();
                }

                if (((TextView) adView.findViewById(R.id.tv_ad_source)).getText().length() > 0) {
                    adView.findViewById(R.id.lv_ad_source).setVisibility(View.VISIBLE);
                }

                adView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int actionMasked = event.getActionMasked();
                        if (actionMasked == MotionEvent.ACTION_DOWN) {
                            lastTouchDownXY[0] = event.getX();
                            lastTouchDownXY[1] = event.getY();
                        }
                        return false;
                    }
                });

                // The click handler is wired even for copied items, unlike the banner and
                // interstitial paths.
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDalnenoAdClick(context, dalnenoAdItem, adListener, new Point((int) lastTouchDownXY[0], (int) lastTouchDownXY[1]));
                    }
                });
                // For splash, presence is reported only once the picture is on screen; a failed
                // load reports onAdFailed instead.
                adListener.onAdPresent();
            }
        };

        if (context instanceof Activity && isDestroy((Activity) context)) {
        } else {
            Glide.with(context).load(dalnenoAdItem.screenshots.get(0).src).into(simpleTarget);
        }
    }

    @Override
    public void loadFeedAds(Context context, setting setting, Object item, final OnNativeAdLoadListener adLoadListener) {
        // Native feeds take the whole ad item rather than a sub-item, and every entry in item.ads
        // becomes one native ad.
        onDalnenoNativeAdLoaded((RequestResult.DalnenoAdItem) item, adLoadListener);
    }

    private void onDalnenoNativeAdLoaded(final RequestResult.DalnenoAdItem item, OnNativeAdLoadListener adLoadListener) {
        final ArrayList<NativeAdItem> dalnenoNativeAdList = new ArrayList<>();
        // Serial numbers start at 1, and the callbacks map them back with materialSerial - 1; for
        // example the second ad has serial 2 and reads item.ads.get(1) and list index 1.
        int i = 1;
        for (RequestResult.DalnenoAdItem.DalnenoAdSubItem dalnenoAdSubItem : item.ads) {
            final DalnenoNativeAdItem nativeAdItem = new DalnenoNativeAdItem(dalnenoAdSubItem, i);
            nativeAdItem.setReportListener(new NativeAdItem.ReportListener() {
                @Override
                public void nativeAdOnClicked(Context context, int materialSerial, float[] pressDownEvent) {
                    // The click goes through the same onDalnenoAdClick path as the other formats,
                    // using the listener attached to that native item and the press position the
                    // item recorded.
                    onDalnenoAdClick(context, item.ads.get(materialSerial - 1),
                            ((DalnenoNativeAdItem) dalnenoNativeAdList.get(materialSerial - 1)).getAdItemListener(),
                            new Point((int) pressDownEvent[0], (int) pressDownEvent[1]));
                }

                @Override
                public void nativeAdReportOnShow(Context context, int materialSerial) {
                    // Impressions are reported through the base type's reportOnShow with the
                    // sub-item's impression URLs; onAdPresent follows only when a listener has
                    // been attached to that item.
                    reportOnShow(context, item.ads.get(materialSerial - 1).imptrackUrls, materialSerial);
                    if(((DalnenoNativeAdItem) dalnenoNativeAdList.get(materialSerial - 1)).getAdItemListener() != null) {
                        ((DalnenoNativeAdItem) dalnenoNativeAdList.get(materialSerial - 1)).getAdItemListener().onAdPresent();
                    }
                }
            });
            dalnenoNativeAdList.add(nativeAdItem);
            i++;
        }
        // The listener gets the full list in one call, in the same order as item.ads.
        adLoadListener.onAdLoad(dalnenoNativeAdList);
    }

    @Override
    public void showBannerAd(final Context context, Object item, final ViewGroup parent, final BannerAdListener adListener, final Rect paddingSet) {
        final RequestResult.DalnenoAdItem.DalnenoAdSubItem dalnenoAdItem = (RequestResult.DalnenoAdItem.DalnenoAdSubItem) item;
        // The layout is inflated before validation but only added to the parent once the picture
        // has loaded.
        final ViewGroup adView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.banner_ad_layout, parent, false);

        if (dalnenoAdItem == null || dalnenoAdItem.screenshots == null
                || dalnenoAdItem.screenshots.size() <= 0
                || TextUtils.isEmpty(dalnenoAdItem.screenshots.get(0).src)) {
            if (adListener != null) {
                adListener.onAdFailed("BannerAd dalnenoAd no data");
            }
            return;
        }

        if (!TextUtils.isEmpty(dalnenoAdItem.adSourceMark)) {
            ((TextView) adView.findViewById(R.id.tv_ad_source)).setText(dalnenoAdItem.adSourceMark);
        } else {
            ((TextView) adView.findViewById(R.id.tv_ad_source)).setText("广告");
        }

        if (!TextUtils.isEmpty(dalnenoAdItem.adPlatformIcon)) {
            if (context instanceof Activity && isDestroy((Activity) context)) {
            } else {
                // The platform icon loads into its own target, independent of the main picture,
                // and is set only when a drawable arrives.
                Glide.with(context).load(dalnenoAdItem.adPlatformIcon).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        if(drawable != null) ((ImageView) adView.findViewById(R.id.platform_icon)).setImageDrawable(drawable);
                    }
                });
            }
        }

        SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                adListener.onAdFailed("load dalneno ad img timeout");
            }

            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {

                // The parent is cleared and padded only after the picture arrives, so a failed
                // load leaves its old content in place.
                parent.removeAllViews();
                // Padding values in paddingSet are treated as dp and converted to pixels; a null
                // set means no padding.
                int paddingLeft = CommonUtil.dip2px(context, paddingSet == null ? 0 : paddingSet.left);
                int paddingRight = CommonUtil.dip2px(context,  paddingSet == null ? 0 : paddingSet.right);
                int paddingTop = CommonUtil.dip2px(context,  paddingSet == null ? 0 : paddingSet.top);
                int paddingBottom = CommonUtil.dip2px(context,  paddingSet == null ? 0 : paddingSet.bottom);
                parent.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                // The banner takes the parent's width minus the horizontal padding; for example a
                // 1080 px parent, no padding and a 640×100 picture gives 1080×168 px.
                parent.addView(adView,getBannerViewLayoutParams(context, parent.getWidth() - paddingLeft - paddingRight,
                        drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight()));

                if (drawable instanceof Animatable) {
                    Animatable animatable = (Animatable) drawable;
                    if(!animatable.isRunning())animatable.start();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The picture is set as the view's background, so it stretches to the computed
                    // layout size rather than being scaled inside an ImageView.
                    adView.setBackground(drawable);
                } else {
                    adView.setBackgroundDrawable(drawable);
                }

                if (((TextView) adView.findViewById(R.id.tv_ad_source)).getText().length() > 0) {
                    adView.findViewById(R.id.lv_ad_source).setVisibility(View.VISIBLE);
                }

                adView.findViewById(R.id.close_btn).setVisibility(View.VISIBLE);
                adView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Close hides the parent rather than removing the banner, so the same
                        // container must be made visible again before reuse.
                        parent.setVisibility(View.GONE);
                        adListener.onAdClosed();
                    }
                });

                adView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int actionMasked = event.getActionMasked();
                        if (actionMasked == MotionEvent.ACTION_DOWN) {
                            lastTouchDownXY[0] = event.getX();
                            lastTouchDownXY[1] = event.getY();
                        }
                        return false;
                    }
                });

                // Copied items get no click handler, so tapping them neither opens anything nor
                // reports a click.
                if (!dalnenoAdItem.isCopyFormSdkItem) {
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDalnenoAdClick(context, dalnenoAdItem, adListener,
                                    new Point((int) lastTouchDownXY[0], (int) lastTouchDownXY[1]));
                        }
                    });
                }
                adListener.onAdPresent();
            }
        };

        if (context instanceof Activity && isDestroy((Activity) context)) {
        } else {
            Glide.with(context).load(dalnenoAdItem.screenshots.get(0).src).into(simpleTarget);
        }
    }


    /** The banner takes the given width and keeps the picture's aspect ratio. */
    public static ViewGroup.LayoutParams getBannerViewLayoutParams(Context context, int width, int imgWidth, int imgHeight) {
        // The ratio is computed in float and then truncated, for example 100 / 640 * 1080 = 168.75
        // becomes 168; a non-positive image width falls back to WRAP_CONTENT.
        int height = imgWidth <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (1.0F * imgHeight / imgWidth * width);
        return new ViewGroup.LayoutParams(width, height);
    }

    public void showGroupBannerAd(final Context context, NativeAdItem item, final ViewGroup rootView, final BannerAdListener adListener, int w, int h) {
        // With w of zero the container height is left alone; otherwise height follows the h:w
        // ratio of the container's current width, for example 150:600 at 1080 px gives 270 px.
        if (w != 0) {
            // getWidth returns 0 before the container has been laid out, which would set the
            // height to 0.
            rootView.getLayoutParams().height = (int) (1.0F * h / w * rootView.getWidth());
        }

        rootView.removeAllViews();
        // The layout is inflated without a parent, so its root layout parameters are not applied
        // when it is added below.
        final ViewGroup groupBannerAdView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.banner_group_ad_layout, null, false);
        if (item.getAdPlatformLogo() != null) {
            if (!TextUtils.isEmpty(item.getAdPlatformLogo().adPlatformLogo)) {
                if (context instanceof Activity && isDestroy((Activity) context)) {
                } else {
                    final ImageView platformIcon = (ImageView) groupBannerAdView.findViewById(R.id.platform_icon);
                    Glide.with(context).load(item.getAdPlatformLogo().adPlatformLogo).into(platformIcon);
                }
            }
        }

        groupBannerAdView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setVisibility(View.GONE);
                adListener.onAdClosed();
            }
        });

        ((TextView) groupBannerAdView.findViewById(R.id.ad_title)).setText(item.getTitle());
        final ImageView imageView1 = (ImageView) groupBannerAdView.findViewById(R.id.ad_img_1);
        ImageView imageView2 = (ImageView) groupBannerAdView.findViewById(R.id.ad_img_2);
        ImageView imageView3 = (ImageView) groupBannerAdView.findViewById(R.id.ad_img_3);
        // At least three image URLs are needed, since indices 0 to 2 are read; onAdPresent depends
        // only on the first image arriving.
        Glide.with(context).load(item.getImgList().get(0)).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                imageView1.setImageDrawable(drawable);
                adListener.onAdPresent();
            }
        });
        Glide.with(context).load(item.getImgList().get(1)).into(imageView2);
        Glide.with(context).load(item.getImgList().get(2)).into(imageView3);

        rootView.addView(groupBannerAdView);
    }

    /**
     * 显示视频自动banner
     */
    public void showVideoBannerAd(final Context context, NativeAdItem item, final ViewGroup rootView, final BannerAdListener adListener, int w, int h) {
        if (w != 0) {
            // The same h:w sizing rule as the grouped banner applies here.
            rootView.getLayoutParams().height = (int) (1.0F * h / w * rootView.getWidth());
        }

        rootView.removeAllViews();
        final ViewGroup videoAdView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.banner_video_ad_layout, null, false);
        if (item.getAdPlatformLogo() != null) {
            if (!TextUtils.isEmpty(item.getAdPlatformLogo().adPlatformLogo)) {
                if (context instanceof Activity && isDestroy((Activity) context)) {
                } else {
                    final ImageView platformIcon = (ImageView) videoAdView.findViewById(R.id.platform_icon);
                    Glide.with(context).load(item.getAdPlatformLogo().adPlatformLogo).into(platformIcon);
                }
            }
        }

        videoAdView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setVisibility(View.GONE);
                adListener.onAdClosed();
            }
        });

        rootView.addView(videoAdView);
        // The video is bound after the layout is attached to rootView, into the container the
        // layout provides.
        item.bindVideoView((ViewGroup) videoAdView.findViewById(R.id.video_ad_container),false);
    }

    @Override
    public ArrayList<String> getAdFillUrls(Object item) {
        // This platform supplies no fill-tracking URLs.
        return null;
    }

    @Override
    public ArrayList<String> getAdShowUrls(Object item) {
        // Throws ClassCastException unless the item is a sub-item.
        return ((RequestResult.DalnenoAdItem.DalnenoAdSubItem) item).imptrackUrls;
    }

    public static void install(final Context context, final long downloadId, String path , boolean isAdDownload) {
        // For ad downloads, the id must have been registered through
        // InstallReporter.saveDownloadId, otherwise nothing is installed.
        if(isAdDownload){
            if(!InstallReporter.isAdDownloadId(context, downloadId)) {
                Log.e("xxxx", "install return 0!");
                return;
            }
        }

        File destFile = new File(path);
        if(!destFile.exists()){
            Log.e("xxxx", "install return 1!");
            return;
        }

        // The package name is read from the APK archive so the finished download can be reported;
        // a file that cannot be parsed is still offered for install but not reported.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(destFile.getPath(),PackageManager.GET_ACTIVITIES);
        if(isAdDownload && info != null) {
            InstallReporter.onDownloadApkCompleted(context, downloadId,info.packageName);
        }

        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".DalnenoFileProvider", destFile);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.fromFile(destFile), "application/vnd.android.package-archive");
        }
        // NEW_TASK is added on both branches because the context may not be an Activity.
        context.startActivity(install);
    }

    public static void startDownloadExecute(String clickUrl, Context mContext, RequestResult.DalnenoAdItem.DalnenoAdSubItem dalnenoAdSubItem) {
        startDownloadExecute(clickUrl, mContext, dalnenoAdSubItem, null);
    }

    public static void startDownloadExecute(final String clickUrl, final Context mContext,
                                             final RequestResult.DalnenoAdItem.DalnenoAdSubItem dalnenoAdSubItem, final String clickId) {
        // Without mounted external storage nothing is downloaded; the click URL is opened with
        // ACTION_VIEW instead.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(clickUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

            // The file name is the item's packageTitle, or else a hash of the click URL plus
            // ".apk", so the same URL always maps to the same name.
            String packageTitle = dalnenoAdSubItem == null || TextUtils.isEmpty(dalnenoAdSubItem.packageTitle)
                    ? (HashUtil.hash(clickUrl) + ".apk") : dalnenoAdSubItem.packageTitle;

            DownloadHelper.DownloadInfo downloadInfo = new DownloadHelper.DownloadInfo(clickUrl,packageTitle);
            DownloadHelper downloadHelper = DownloadHelper.getInstance(mContext);
            downloadHelper.startDownload(downloadInfo, new DownloadCallback<String>() {
                @Override
                public void callback(int downloadState, String str) {
                    // State 4 means queued, with the download id in str; 5 means already queued; 2
                    // means failed; 3 gives a ready path that is installed without ad reporting; 1
                    // gives "id;;;path", installed as an ad download.
                    switch (downloadState) {
                        case 4:
                            //添加到下载任务队列
                            try {
                                Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
                                // A str that is not a number throws here, and the catch below
                                // swallows it, so neither the start report nor the saved id
                                // happens.
                                final long downloadId = Long.valueOf(str);
                                if(dalnenoAdSubItem != null) {
                                    InstallReporter.onStartDownloadApk(mContext, downloadId, dalnenoAdSubItem.dstrackUrls, dalnenoAdSubItem.istrackUrls,clickId);
                                }
                                // Saving the id is what later lets install and isAdDownloadId
                                // treat this download as an ad download.
                                InstallReporter.saveDownloadId(mContext,downloadId);
                            }catch (Exception e){e.printStackTrace();}
                            break;
                        case 5:
                            try {
                                Toast.makeText(mContext, "已经在下载队列中", Toast.LENGTH_SHORT).show();
                            }catch (Exception e){e.printStackTrace();}
                            break;
                        case 2:
                            try {
                                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                                Log.e("xxxx","download fail!");
                            }catch (Exception e){e.printStackTrace();}
                            break;
                        case 3:
                            try {
                                install(mContext, -1, str, false);
                            }catch (Exception e){e.printStackTrace();}
                            break;
                        case 1:
                            try {
                                String[] split = str.split(";;;");
                                // Example: "42;;;/sdcard/a.apk" installs "/sdcard/a.apk" with id
                                // 42, and the service starts only if id 42 was saved earlier.
                                long downloadId =Long.valueOf(split[0]);
                                install(mContext, downloadId,split[1],true);
                                if(InstallReporter.isAdDownloadId(mContext, downloadId)) {
                                    mContext.startService(new Intent(mContext, ReceiveService.class));
                                }
                            }catch (Exception e){e.printStackTrace();}
                            break;
                    }
                }
            },true);
        }
    }


    public static boolean hasReported(final ArrayList<String> list) {
        boolean hasReported = false;
        // Linear scan; ArrayList.equals compares size and elements in order, so the same URLs in a
        // different order count as not reported.
        for (ArrayList<String> reported : hasReportList) {
            if (reported != null && reported.equals(list)) {
                hasReported = true;
                break;
            }
        }
        return hasReported;
    }

    private boolean jumpToApp(Context mContext, String pn) {
        boolean ret = false;
        if (!TextUtils.isEmpty(pn)) {
            // Returns true only when the package is installed and has a launch activity, which is
            // then started in a new task; an empty or null name gives false.
            Intent launchIntentForPackage = mContext.getPackageManager().getLaunchIntentForPackage(pn);
            if (launchIntentForPackage != null) {
                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(launchIntentForPackage);
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void loadFullScreenVideoAd(Context context, Object item, FlFullScreenVideoAdListener listener) {
        // do nothing
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        // do nothing
    }

    /**
     * 点击
     */
    public void onDalnenoAdClick(Context mContext, final RequestResult.DalnenoAdItem.DalnenoAdSubItem dalnenoAdSubItem,
                                AdListener adListener, Point clickXY) {
        // Set only on the actionName 13 path, where the click is reported from the request
        // callback instead of at the end.
        boolean hadReport = false;
        String clickUrl = dalnenoAdSubItem.clickUrl;

        // Both the down and the up placeholders get the same point, for example Point(120, 340)
        // turns "x=__CLICK_DOWN_X__" into "x=120"; with no point the placeholders stay in the URL.
        if(!TextUtils.isEmpty(clickUrl) && clickXY != null){
            clickUrl = clickUrl.replace("__CLICK_DOWN_X__", "" + clickXY.x)
                    .replace("__CLICK_DOWN_Y__", "" + clickXY.y)
                    .replace("__CLICK_UP_X__", "" + clickXY.x)
                    .replace("__CLICK_UP_Y__", "" + clickXY.y);
        }

        //deeplink
        boolean isOpenDeeplinkSuccess = false;
        // A deep link is tried first, and success or failure is reported to separate tracking
        // lists; a successful open skips all further click handling apart from the reports below.
        if(!TextUtils.isEmpty(dalnenoAdSubItem.deepLink)){
            isOpenDeeplinkSuccess = DeepLinkHelper.openDeepLink(mContext,dalnenoAdSubItem.deepLink);
            if(isOpenDeeplinkSuccess){
                report(mContext,dalnenoAdSubItem.dsuccesstrackUrls);
            }else{
                report(mContext,dalnenoAdSubItem.dfailtrackUrls);
            }
        }

        // The listener can take over the click by returning true from onDalnenoAdClickCallBack,
        // which also skips the built-in handling; with no listener the built-in handling always
        // runs.
        if (!isOpenDeeplinkSuccess &&
                (adListener == null || !adListener.onDalnenoAdClickCallBack(clickUrl, dalnenoAdSubItem.extFields))) {
            //是否 告知处理in sdk
            if (dalnenoAdSubItem.actionName == 12) {
                //下载类广告
                if (!jumpToApp(mContext, dalnenoAdSubItem.packageName)) {
                    // When the app is not installed, the click URL is downloaded through the
                    // DownloadManager path; an empty URL does nothing.
                    if(!TextUtils.isEmpty(clickUrl)) {
                        startDownloadExecute(clickUrl, mContext, dalnenoAdSubItem);
                    }
                }
            } else if (dalnenoAdSubItem.actionName == 13) {
                //gdt
                if (!jumpToApp(mContext, dalnenoAdSubItem.packageName)) {

                    // The callback's state 1 carries a String array of download URL and click id;
                    // any other state is passed on as onAdFailed with an empty message.
                    GdtClickRequest.requestAd(mContext, clickUrl, clickXY, new DownloadCallback() {
                        @Override
                        public void callback(int downloadState, Object str) {
                            if (downloadState == 1) {
                                //start download
                                String[] split = (String[]) str;
                                final String downloadUrl = split[0];
                                final String clickId = split[1];

                                Log.d("xxx", "gdt api, clickId:" + clickId);
                                //只上报一次
                                if (!DalnenoAdPlatform.hasReported(dalnenoAdSubItem.ctrackUrls)) {
                                    hasReportList.add(dalnenoAdSubItem.ctrackUrls);
                                    ArrayList<String> urls = new ArrayList<>();
                                    urls.addAll(dalnenoAdSubItem.ctrackUrls);
                                    // When a click id came back, each tracking URL gets
                                    // __CLICK_ID__ replaced by it; otherwise the URLs are reported
                                    // unchanged.
                                    if (!TextUtils.isEmpty(clickId)) {
                                        urls.clear();
                                        for (int i = 0; i < dalnenoAdSubItem.ctrackUrls.size(); i++) {
                                            urls.add(dalnenoAdSubItem.ctrackUrls.get(i).replace("__CLICK_ID__", clickId));
                                        }
                                    }
                                    reportOnClick(mContext, urls, clickXY);
                                }

                                if (!TextUtils.isEmpty(downloadUrl)) {
                                    // The click id is passed on so the download start report can
                                    // carry it.
                                    startDownloadExecute(downloadUrl, mContext, dalnenoAdSubItem,clickId);
                                }
                            } else {
                                //请求异常
                                if (adListener != null) {
                                    adListener.onAdFailed("");
                                }
                            }
                        }
                    });

                    // The generic click report at the end is skipped even if the request later
                    // fails, so on this path the click is reported only from the callback.
                    hadReport = true;

                }
            } else {
                // Any other action opens the click URL in the web view activity; the item travels
                // through its static adItem field, which the next click overwrites.
                if (!TextUtils.isEmpty(clickUrl)) {
                    Intent intent = new Intent(mContext, WebViewActivityForJS.class);
                    intent.putExtra("intent_key_url", clickUrl);
                    WebViewActivityForJS.adItem = dalnenoAdSubItem;
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        }

        // Runs for the deep-link, listener-handled, download and web paths, and also when the app
        // was launched directly on action 12 or 13.
        if (!hadReport) {
            reportOnClick(mContext, dalnenoAdSubItem.ctrackUrls, clickXY);
        }

        // onAdClick fires whenever a listener is given, whichever path ran and even when nothing
        // was opened.
        if (adListener != null) {
            adListener.onAdClick();
        }
    }
}
