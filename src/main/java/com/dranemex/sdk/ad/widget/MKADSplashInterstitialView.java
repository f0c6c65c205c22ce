/*
 * Shows a splash interstitial ad. After the presenter delivers a creative, the view picks a child
 * view by creative type (photo, GIF, video or in-app web page), shows the media with a skip
 * button, and runs a per-second countdown on the main thread that ends in a single onFinish
 * callback. getView builds child views lazily, caches them by type code and adds each to this
 * layout on first use, so even a visibility query creates the view. Attaching to a window restarts
 * the countdown from mMaxSeconds; detaching cancels pending ticks and empties the cache. Clicking
 * the ad either opens the in-app web panel or launches the action elsewhere, and both paths report
 * a click with the last touch-down point.
 */
package com.dranemex.sdk.ad.widget;

import shaded.imageloader.core.ImageLoader;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranemex.sdk.DraneMexSDK;
import com.dranemex.sdk.R;
import com.dranemex.sdk.internal.mvp.presenter.ADPresenter;
import com.dranemex.sdk.internal.mvp.view.ADLoadListener;
import com.dranemex.sdk.ad.component.task.ClickTrackEventTask;
import com.dranemex.sdk.ad.listener.MKADProgressListener;
import com.dranemex.sdk.ad.listener.MKADStateListener;
import com.dranemex.sdk.ad.param.MKADType;
import com.dranemex.sdk.ad.response.IAdResponse;
import com.dranemex.sdk.ad.response.MKADSplashCreativeBean;
import com.dranemex.sdk.base.MKADView;
import com.dranemex.sdk.util.AdActionLauncher;
import com.dranemex.sdk.util.DensityUtil;
import com.dranemex.sdk.util.ScreenInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MKADSplashInterstitialView extends MKADView<ADPresenter> implements View.OnClickListener, ADLoadListener {

    /**
     * Type codes compared against creative_type and used as keys of mChildCacheViews; the last two
     * also key the skip button and the web panel.
     */
    private static final String SPLASH_TYPE_PHOTO = "0";
    private static final String SPLASH_TYPE_VIDEO = "2";
    private static final String SPLASH_TYPE_GIF = "3";
    private static final String SPLASH_TYPE_SKIP = "-1";
    private static final String SPLASH_TYPE_WEB = "-2";

    private static final int DEFAULT_MAX_SECOND = 5;

    // 倒计时文本颜色
    private int mTimeTextColor = 0xFFFFFFFF;

    // 倒计时文本大小
    private int mTimeTextSize = 15;

    // 最大秒数
    private int mMaxSeconds = DEFAULT_MAX_SECOND;

    // 当前剩余秒数
    private int mCurrSeconds = mMaxSeconds;

    // 主线程 Handler，用于倒计时
    private Handler mUIMainHandler = new Handler(Looper.getMainLooper());

    // 开屏资源
    private MKADSplashCreativeBean mSplashResponse = null;

    // 点击横坐标
    private int mTouchX;
    // 点击纵坐标
    private int mTouchY;

    // 开屏监听
    private MKADProgressListener mADProgressListener = null;

    // 是否执行完成
    private boolean mTriggerRunTimeComplete = false;

    // item cache
    private Map<String, IItemTypeView> mChildCacheViews = new HashMap<>();

    // get item type wrapper
    private IItemTypeView getView(String strType) {

        // Each type code gets one wrapper for the life of the cache, so a repeated call returns it
        // without adding another child view.
        if (mChildCacheViews.containsKey(strType)) {
            return mChildCacheViews.get(strType);
        }

        IItemTypeView iItemTypeView = null;

        // Only the five codes above are mapped to a wrapper.
        switch (strType) {
            case SPLASH_TYPE_PHOTO: {
                iItemTypeView = new ItemTypePhoto();
            }
            break;
            case SPLASH_TYPE_VIDEO: {
                iItemTypeView = new ItemTypeVideo();
            }
            break;
            case SPLASH_TYPE_GIF: {
                iItemTypeView = new ItemTypeGif();
            }
            break;
            case SPLASH_TYPE_SKIP: {
                iItemTypeView = new ItemTypeSkip();
            }
            break;

            case SPLASH_TYPE_WEB: {
                iItemTypeView = new ItemTypeWeb();
            }
            break;
        }
        // createView must run first because show, hide and getView use the view it stores; that
        // view is added to this layout straight away.
        iItemTypeView.createView();
        addView(iItemTypeView.getView());
        mChildCacheViews.put(strType, iItemTypeView);
        return iItemTypeView;
    }


    // item wrapper interface
    private abstract class IItemTypeView<T extends View> {

        abstract View createView();
        abstract T show(String path);
        abstract void hide();
        abstract T getView();

        /**
         * View.isShown is false when this view or any ancestor is not visible, or when the view is
         * not attached.
         */
        boolean isShown() {
            return this.getView().isShown();
        }

        /**
         * Sizes the child from the current response, so it must run after the response is set for
         * the creative size to apply. Fullscreen creatives fill the parent; others take the full
         * screen width and a height scaled by the creative's height-to-width ratio, pinned to the
         * top. For example, a 1080-pixel screen and a ratio of 1.5 give 1080 by 1620. With no
         * response or creative, the child fills the parent.
         */
        void makeViewLayoutParam () {
            if (mSplashResponse != null && mSplashResponse.ad_creative != null) {

                if (mSplashResponse.ad_creative.is_fullscreen == 1) {
                    // 全屏 , 则ssp无需返回宽高
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    this.getView().setLayoutParams(layoutParams);
                } else {
                    // 不全屏, 则ssp需返回宽高
                    ScreenInfo screenInfo = ScreenInfo.getInstance(getContext());
                    int IMAGE_WIDTH = screenInfo.getScreenWidth();
                    // Adding 0.5f before the int cast rounds the scaled height to the nearest
                    // pixel.
                    int IMAGE_HEIGHT = (int)(mSplashResponse.ad_creative.height / mSplashResponse.ad_creative.width * IMAGE_WIDTH + 0.5f);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(IMAGE_WIDTH,IMAGE_HEIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    this.getView().setLayoutParams(layoutParams);
                }
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.getView().setLayoutParams(layoutParams);
            }
        }
    }

    // photo
    private class ItemTypePhoto extends IItemTypeView<ImageView> {
        private ImageView mImageView;
        @Override
        ImageView show(String path) {
            mImageView.setVisibility(VISIBLE);
            // The path is a local file from the presenter download, or the creative URL itself for
            // real-time ads.
            ImageLoader.with(DraneMexSDK.getSDK().getContext()).load(path).into(mImageView);
            return getView();
        }

        @Override
        void hide() {
            mImageView.setVisibility(GONE);
        }

        @Override
        View createView() {
            mImageView = new ImageView(getContext());
            // FIT_XY stretches the image to the bounds set by makeViewLayoutParam, ignoring the
            // image's own aspect ratio.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The view is created invisible, so nothing appears until show is called.
            mImageView.setVisibility(INVISIBLE);
            makeViewLayoutParam();
            return mImageView;
        }

        @Override
        ImageView getView() {
            return mImageView;
        }
    }

    // gif
    private class ItemTypeGif extends IItemTypeView<ImageView> {
        private ImageView mGifImageView;
        @Override
        View createView() {
            mGifImageView = new ImageView(getContext());
            mGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mGifImageView.setVisibility(INVISIBLE);
            makeViewLayoutParam();
            return mGifImageView;
        }

        @Override
        ImageView show(String path) {
            mGifImageView.setVisibility(VISIBLE);
            ImageLoader.with(getContext()).load(path).into(mGifImageView);
            return getView();
        }

        @Override
        void hide() {
            mGifImageView.setVisibility(INVISIBLE);
        }

        @Override
        ImageView getView() {
            return mGifImageView;
        }
    }

    // video
    private class ItemTypeVideo extends IItemTypeView<MKADVideoView> {
        private MKADVideoView mVideoView;

        @Override
        View createView() {
            mVideoView = new MKADVideoView(getContext());
            // Restarting on completion loops the video until the ad finishes; an
            // IllegalStateException from the player is printed and ignored.
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        mp.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Returning false reports the error as not handled here, leaving VideoView's own error
            // handling in place.
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            mVideoView.setVisibility(INVISIBLE);
            makeViewLayoutParam();
            return mVideoView;
        }

        @Override
        MKADVideoView show(String path) {
            mVideoView.setVisibility(VISIBLE);
            mVideoView.setVideoPath(path);
            mVideoView.start();
            return getView();
        }

        @Override
        void hide() {
            mVideoView.setVisibility(INVISIBLE);
        }

        @Override
        MKADVideoView getView() {
            return mVideoView;
        }
    }

    // skip
    private class ItemTypeSkip extends IItemTypeView<TextView> implements OnClickListener  {
        private TextView mTextView;
        @Override
        View createView() {
            mTextView = new TextView(getContext());
            mTextView.setTextColor(mTimeTextColor);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTimeTextSize);
            mTextView.setBackgroundResource(R.drawable.time_text_bg);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setText("");
            mTextView.setVisibility(INVISIBLE);
            mTextView.setOnClickListener(this);
            // The button is 74 by 32 dp, pinned to the top-right corner with a 30 dp top margin
            // and an 18 dp right margin; it does not use makeViewLayoutParam.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(), 74), DensityUtil.dp2px(getContext(), 32));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.topMargin = DensityUtil.dp2px(getContext(), 30);
            layoutParams.rightMargin = DensityUtil.dp2px(getContext(), 18);
            mTextView.setLayoutParams(layoutParams);
            return mTextView;
        }

        @Override
        TextView show(String path) {
            mTextView.setVisibility(VISIBLE);
            return getView();
        }

        @Override
        void hide() {
            mTextView.setVisibility(INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Skipping sets the count to 1 and ticks at once, so updateTime drops it to 0 and
            // calls finish; the guard skips the call while the count is exactly 1.
            if(mCurrSeconds != 1) {
                mCurrSeconds = 1;
                updateTime();
            }
        }

        @Override
        TextView getView() {
            return mTextView;
        }
    }

    // web
    private class ItemTypeWeb extends IItemTypeView<RelativeLayout> implements OnClickListener {
        private RelativeLayout mRootView;
        private TextView mCloseTextView;
        private MKWebView mWebView;
        @Override
        View createView() {

            mRootView = new RelativeLayout(getContext());
            mRootView.setVisibility(INVISIBLE);

            mWebView = new MKWebView(getContext());
            mWebView.setVisibility(VISIBLE);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRootView.addView(mWebView, layoutParams);

            mCloseTextView = new TextView(getContext());
            mCloseTextView.setTextColor(mTimeTextColor);
            mCloseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTimeTextSize);
            mCloseTextView.setBackgroundResource(R.drawable.time_text_bg);
            mCloseTextView.setGravity(Gravity.CENTER);
            mCloseTextView.setText("");
            mCloseTextView.setVisibility(VISIBLE);
            mCloseTextView.setOnClickListener(this);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(), 74), DensityUtil.dp2px(getContext(), 32));
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams1.topMargin = DensityUtil.dp2px(getContext(), 30);
            layoutParams1.rightMargin = DensityUtil.dp2px(getContext(), 18);
            mRootView.addView(mCloseTextView, layoutParams1);
            return mRootView;
        }

        @Override
        RelativeLayout show(String path) {
            mRootView.setVisibility(VISIBLE);
            // bringToFront lifts the panel above the media and skip views added before it, so it
            // covers them.
            mRootView.bringToFront();
            mWebView.loadUrl(path);
            return getView();
        }

        @Override
        void hide() {
            mRootView.setVisibility(INVISIBLE);
        }

        @Override
        RelativeLayout getView() {
            return mRootView;
        }

        @Override
        public void onClick(View v) {
            // Closing hides the panel. If the countdown already passed zero while the panel was
            // up, finish was skipped at that point and is called now; if time remains, the
            // countdown ends the ad later.
            if(v == mCloseTextView) {
                hide();
                if(mCurrSeconds < 0) {
                    finish();
                }
            }
        }
    }

    public MKADSplashInterstitialView(Context context) {
        super(context);
    }

    public MKADSplashInterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MKADSplashInterstitialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    protected void initialize(AttributeSet attrs) {
        // Sets the ad type to the splash interstitial value and registers this view as its own
        // click listener.
        super.initialize(attrs);
        setAdType(MKADType.SPLASH_INTERSTITIAL.getValue());
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on this view itself count here; the skip and close buttons have their own
        // listeners.
        if(this == v) {
            if(mSplashResponse != null && mSplashResponse.ad_creative != null) {
                String destUrl = mSplashResponse.ad_creative.action;

                // 应用内网页链接，截取前缀之后的地址
                if(destUrl.contains("magics://inapp/?url=")) {
                    int start = 20;
                    int end = destUrl.length();
                    destUrl = destUrl.substring(start, end);
                    getView(MKADSplashInterstitialView.SPLASH_TYPE_WEB).show(destUrl);
                } else {
                    // Any other action is launched outside this view, and pending ticks are
                    // removed, so the timer no longer reaches finish.
                    AdActionLauncher.open(getContext(), destUrl);
                    mUIMainHandler.removeCallbacksAndMessages(null);
                }
                // Both branches report the click.
                reportClick();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each attach restarts the count from mMaxSeconds, so a setMaxSeconds value applies from
        // the next attach. The first tick runs at once and drops the count to mMaxSeconds minus 1.
        mCurrSeconds = mMaxSeconds;
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing pending ticks stops updateTime from running after detach; dropping the cached
        // wrappers makes the next getView build new children.
        if(mUIMainHandler != null) {
            mUIMainHandler.removeCallbacksAndMessages(null);
        }
        mChildCacheViews.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only the down position is kept; reportClick later sends it as the touch point.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchX = (int) event.getX();
            mTouchY = (int) event.getY();
        }
        // Passing the event on keeps normal click handling, so onClick still fires.
        return super.onTouchEvent(event);
    }

    @Override
    public Class<? extends IAdResponse> getResponseClass() {
        return MKADSplashCreativeBean.class;
    }

    /**
     * 广告加载状态
     */
    @Override
    public void loadComplete(IAdResponse iAdResponse) {

        if (iAdResponse instanceof MKADSplashCreativeBean) {
            // The previous response is kept only for the duplicate check; the new one is stored
            // before that check, so even a repeated creative replaces mSplashResponse.
            MKADSplashCreativeBean checkBean = mSplashResponse;
            mSplashResponse = (MKADSplashCreativeBean) iAdResponse;
            MKADSplashCreativeBean.SplashBean checkSB = mSplashResponse.ad_creative;

            if (null != checkSB) {

                if (null != checkBean) {
                    MKADSplashCreativeBean.SplashBean tempSB = checkBean.ad_creative;
                    // A creative with the same creative_url as the previous one stops here, with
                    // no listener call and no new display.
                    if(tempSB != null && tempSB.creative_url.equals(checkSB.creative_url)) {
                        return;
                    }
                }

                if (mADStateListener != null) {
                    mADStateListener.onADLoadComplete(mSplashResponse.ad_creative);
                }
                // While the web panel is up, a new creative is stored and reported but not shown.
                // A real-time ad shows creative_url directly. A regular splash asks the presenter
                // to download it, and the local path comes back through loadFileComplete. Other ad
                // types are not shown.
                if (!getView(MKADSplashInterstitialView.SPLASH_TYPE_WEB).isShown()) {
                    if (MKADType.REAL_TIME_SPLASH_INTERSTITIAL.getValue().equals(mSplashResponse.ad_type)) {
                        MKADSplashCreativeBean.SplashBean bean = mSplashResponse.ad_creative;
                        fileDownloadComplete(bean.creative_type, bean.creative_url);
                    } else if (MKADType.SPLASH_INTERSTITIAL.getValue().equals(mSplashResponse.ad_type)){
                        getPersenter().downloadFile(getADParam().getMId(), getADParam().getPId(), mSplashResponse.ad_creative.creative_url);
                    }
                }
            }
        }
    }

    @Override
    public void loadError(int errorCode, String errorMsg) {
        // The base class handles the error first, then the state listener gets the message.
        super.loadError(errorCode, errorMsg);
        if (mADStateListener != null) {
            mADStateListener.onADLoadError(errorMsg);
        }
    }

    /**
     * 内部缓存载入完成
     *
     * @param path 本地路径
     */
    @Override
    public void loadFileComplete(String path) {

        // The view type comes from the response stored when the download finishes.
        if (null != mSplashResponse) {
            MKADSplashCreativeBean.SplashBean bean = mSplashResponse.ad_creative;
            if(bean != null) {
                fileDownloadComplete(bean.creative_type, path);
            }
        }
    }

    private void fileDownloadComplete(String creativeType, String path) {

        // The media view is shown first, then the skip button; the skip wrapper ignores its path,
        // hence null.
        getView(creativeType).show(path);
        getView(MKADSplashInterstitialView.SPLASH_TYPE_SKIP).show(null);
    }

    /**
     * Creates and adds the skip button if it is not cached yet.
     */
    private TextView getSkipTextView() {
        return (TextView) getView(MKADSplashInterstitialView.SPLASH_TYPE_SKIP).getView();
    }

    /**
     * One countdown tick. It runs once on attach, then every 1000 ms through mUIMainHandler while
     * the count is not negative. With a maximum of 5 the count goes 4, 3, 2, 1, 0, and finish runs
     * at 0, about four seconds after attach, unless the web panel is showing. One more tick brings
     * the count to -1, and posting stops.
     */
    private void updateTime() {

        mCurrSeconds--;
        // With a maximum of 5, the attach tick gives 4 and the tick one second later gives 3; 5
        // minus 3 is 2, so without a response the count is forced to 0 and finish runs about one
        // second after attach.
        if (mMaxSeconds - mCurrSeconds >= 2 && null == mSplashResponse) { //强制超时时间为2秒
            mCurrSeconds = 0;
        }

        // Querying the web wrapper builds and adds the panel if it is not cached.
        if (0 == mCurrSeconds && !(getView(MKADSplashInterstitialView.SPLASH_TYPE_WEB).isShown())) {
            finish();
        }

        // The tick at 0 still posts one more, which takes the count to -1; that negative value is
        // what lets the web panel's close button call finish.
        if (mCurrSeconds >= 0) {
            mUIMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateTime();
                }
            }, 1000);
        }
    }

    // 完成播放并回调监听
    private void finish() {

        // mTriggerRunTimeComplete makes the preview report and onFinish happen once. With no
        // progress listener set, nothing happens and the flag stays false, so a later call can
        // still finish.
        if (null != mADProgressListener && !mTriggerRunTimeComplete) {//埋点上报规则
            reportPreview();
            mTriggerRunTimeComplete = true;
            mUIMainHandler.removeCallbacksAndMessages(null);
            mADProgressListener.onFinish();
        }
    }

    public void setMaxSeconds(int maxSec) {
        mMaxSeconds = maxSec;
    }

    public void setTimeTextColor(int color) {
        // The color is stored for a skip button built later and applied to the current one, which
        // getSkipTextView creates if needed.
        mTimeTextColor = color;
        getSkipTextView().setTextColor(mTimeTextColor);
    }

    public void setTimeTextSize(int size) {
        mTimeTextSize = size;
        // setTextSize(float) uses sp, the same unit createView uses.
        getSkipTextView().setTextSize(size);
    }

    private void setTimeText(int seconds) {
        getSkipTextView().setText(String.format(Locale.getDefault(), "", seconds));
    }

    public void setProgressListener(MKADProgressListener progressListener) {
        mADProgressListener = progressListener;
    }

    private void reportPreview() {
        // Preview reporting needs a creative; without one, finish still calls onFinish but nothing
        // is sent.
        if (null != mSplashResponse && null != mSplashResponse.ad_creative) {
            reportPreviewEvent(mSplashResponse.ad_creative.tracker);
        }
    }

    private void reportClick() {
        if (null != mSplashResponse && null != mSplashResponse.ad_creative) {
            ClickTrackEventTask task = new ClickTrackEventTask();
            task.params.setTracker(mSplashResponse.ad_creative.tracker);
            // Duration is the time in milliseconds since getADStartTime.
            task.params.setDuration(String.valueOf(System.currentTimeMillis()-getADStartTime()));
            task.params.setExtra("");
            task.params.setRemark("");
            task.params.setMId(getADParam().getMId());
            task.params.setPId(getADParam().getPId());
            // The view rect and aspect ratio come from this view's current size; for 1080 by 1920
            // the ratio is 1.7777778.
            task.params.setViewRect("0, 0, " + getWidth() + ", " + getHeight());
            task.params.setAspectRatio(String.valueOf(getHeight() * 1.0f / getWidth()));
            // X and Y are joined with no separator, so a touch at 120, 45 gives "12045".
            task.params.setTouchPoint(mTouchX+""+mTouchY);
            pushTask(task);
        }
    }
}
