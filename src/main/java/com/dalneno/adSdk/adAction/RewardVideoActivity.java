/*
 * Full-screen rewarded video ad screen driven by static fields the caller sets before launching
 * it: the ad item, the listener and the platform used for reporting. On create it binds views,
 * then either plays a video path passed in the intent or first downloads the ad's video URL while
 * a progress bar follows the download. Playback shows the mute button, optionally an app info bar,
 * and hands player, click and page events to listener objects built with this activity, which
 * reach its state through the static getters and setters. Back is ignored once the ad has started,
 * and finishing notifies the listener that the ad was dismissed.
 */
package com.dalneno.adSdk.adAction;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.adSdk.adPlatform.DalnenoAdPlatform;
import com.dalneno.adSdk.common.DownloadHelper;
import com.dalneno.adSdk.common.DownloadProgressBar;
import com.dalneno.adSdk.common.TextureVideoPlayer;
import com.dalneno.adSdk.request.RequestResult;
import com.dalneno.felinksdk.R;

import java.util.ArrayList;

public class RewardVideoActivity extends Activity {
    public static String logTag = "xxx";
    /**
     * adItem and adListener are checked in onCreate but adPlatform is not, so all three must be
     * set before the activity starts.
     */
    public static RequestResult.DalnenoAdItem.DalnenoAdSubItem adItem = null;
    public static RewardVideoAdListener adListener = null;
    public static DalnenoAdPlatform adPlatform = null;
    /**
     * Intent extra key for a ready-to-play video path; when it is present no download happens.
     */
    public static String videoPathIntentKey = "INTENT_KEY_VIDEO_PATH";

    /**
     * Set to this in onCreate and used as the Context for reports and image loading.
     */
    public Activity hostActivity = null;
    public FrameLayout rootLayout = null;
    public FrameLayout rewardContainer = null;
    public ImageView muteButton = null;
    public TextView countdownText = null;
    public RelativeLayout rewardBar = null;
    public WebView browserWebView = null;
    public ImageView closeButton = null ;

    public TextView skipButton = null;

    public DownloadProgressBar downloadProgressBar;

    public TextureVideoPlayer videoPlayer = null;

    //进度条和广告信息条的元素
    public ImageView adIconView = null;
    public TextView appNameView = null;
    public TextView descView = null;
    public TextView downloadView = null;

    //除了进度条和广告信息条之外的其余元素
    public LinearLayout infoLayout = null;
    public ImageView infoIcon = null;
    public TextView infoTitle = null;
    public TextView infoDesc = null;
    public TextView infoDownload = null;

    public DownloadHelper downloadHelper = null;

    public String videoUrl = null;
    public boolean isMuted = false;
    public boolean videoFinished = false;
    /**
     * Set true by playVideo; while true, onBackPressed does nothing.
     */
    public boolean adStarted = false;

    /**
     * True only when the ad has a title and an icon with a non-empty source, which bindAdView
     * reads.
     */
    public boolean hasAdInfo = false;

    public boolean isClosed = false;

    public boolean isRewarded  =  false;

    /**
     * Records a play request made before the media player was ready.
     */
    public boolean pendingPlay = false;

    /**
     * Static pass-throughs like this let code holding an activity reference read and change its
     * instance state; each setter returns the value it stored.
     */
    public static String setVideoUrl(RewardVideoActivity adActivity,String videoUrl){
        adActivity.videoUrl = videoUrl;
        return videoUrl;
    }

    public static boolean isRewarded(RewardVideoActivity adActivity){
        return adActivity.isRewarded;
    }

    public static ImageView getCloseButton(RewardVideoActivity adActivity){
        return adActivity.closeButton;
    }

    public static RelativeLayout getRewardBar(RewardVideoActivity adActivity){
        return adActivity.rewardBar;
    }

    public static WebView getBrowserWebView(RewardVideoActivity adActivity){
        return adActivity.browserWebView;
    }

    public static LinearLayout getInfoLayout(RewardVideoActivity adActivity){
        return adActivity.infoLayout;
    }

    public static ImageView getInfoIcon(RewardVideoActivity adActivity){
        return adActivity.infoIcon;
    }

    public static TextView getInfoTitle(RewardVideoActivity adActivity){
        return adActivity.infoTitle;
    }

    public static TextView getInfoDesc(RewardVideoActivity adActivity){
        return adActivity.infoDesc;
    }

    public static TextView getInfoDownload(RewardVideoActivity adActivity){
        return adActivity.infoDownload;
    }

    public static boolean isVideoFinished(RewardVideoActivity adActivity){
        return adActivity.videoFinished;
    }

    public static boolean isPendingPlay(RewardVideoActivity adActivity){
        return adActivity.pendingPlay;
    }

    public static boolean isMuted(RewardVideoActivity adActivity){
        return adActivity.isMuted;
    }

    public static ImageView getMuteButton(RewardVideoActivity adActivity){
        return adActivity.muteButton;
    }

    public static TextureVideoPlayer getVideoPlayer(RewardVideoActivity adActivity){
        return adActivity.videoPlayer;
    }

    public static boolean isClosed(RewardVideoActivity adActivity){
        return adActivity.isClosed;
    }

    public static Activity getHostActivity(RewardVideoActivity adActivity){
        return adActivity.hostActivity;
    }

    public static TextView getCountdownText(RewardVideoActivity adActivity){
        return adActivity.countdownText;
    }

    @Override
    public void finish() {
        // Runs on every finish, including the early exit in onCreate, so onAdDismissed can fire
        // without any playback whenever a listener is set.
        if(adListener != null)
            adListener.onAdDismissed();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Before playback starts, back closes the screen, reporting an end card close first when
        // the close button is visible; after that it is swallowed.
        if(!adStarted){
            if(closeButton.getVisibility() == View.VISIBLE){
                adPlatform.reportOnDalnenoEndcardClose(hostActivity,adItem.video.endcardClose);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hostActivity = this;
        super.onCreate(savedInstanceState);
        // The portrait lock is skipped only on API 26 (Android 8.0); every other version forces
        // portrait.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_rewardvideo);
        // bindViews runs before the null check, so the layout is inflated even when the activity
        // exits at once.
        bindViews();

        // Missing ad data or listener ends the activity before any download or playback starts.
        if(adItem == null || adListener == null){
            finish();
            return;
        }
        loadVideoSource();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(videoPlayer != null)
            videoPlayer.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(videoPlayer != null){
            // Pauses only a player that is both in the playing state and actually playing, leaving
            // it in the pause state that onResume checks.
            if(videoPlayer.mState == TextureVideoPlayer.VideoState.palying && videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(videoPlayer != null){
            // Resumes only from the pause state, so a player that finished or never started is
            // left alone.
            if(videoPlayer.mState == TextureVideoPlayer.VideoState.pause && !videoPlayer.isPlaying()){
                videoPlayer.resume();
            }
        }
    }

    public static void playVideo(RewardVideoActivity adActivity){
        adActivity.playVideo();
    }

    public static boolean setAdStarted(RewardVideoActivity adActivity,boolean adStarted){
        adActivity.adStarted = adStarted;
        return adStarted;
    }

    public static boolean setVideoFinished(RewardVideoActivity adActivity,boolean videoFinished){
        adActivity.videoFinished = videoFinished;
        return videoFinished;
    }

    public static boolean setPendingPlay(RewardVideoActivity adActivity,boolean pendingPlay){
        adActivity.pendingPlay = pendingPlay;
        return pendingPlay;
    }

    public static boolean setMuted(RewardVideoActivity adActivity,boolean isMuted){
        adActivity.isMuted = isMuted;
        return isMuted;
    }

    public static boolean setClosed(RewardVideoActivity adActivity,boolean isClosed){
        adActivity.isClosed = isClosed;
        return isClosed;
    }

    public static boolean setRewarded(RewardVideoActivity adActivity,boolean isRewarded){
        adActivity.isRewarded = isRewarded;
        return isRewarded;
    }

    public final void loadVideoSource(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // A missing bundle or key leaves videoUrl unchanged, null unless setVideoUrl ran
            // earlier.
            videoUrl = bundle.getString(videoPathIntentKey);
        }
        if(!TextUtils.isEmpty(videoUrl)){
            playVideo();
        }else{
            // Without a local path the ad's video URL is downloaded with DownloadCallback bound to
            // this activity; the progress bar tracks it only when startDownload gave a real id
            // (not -1) and the bar is not hidden.
            downloadHelper = DownloadHelper.getInstance(this);
            DownloadHelper.DownloadInfo info = new DownloadHelper.DownloadInfo(adItem.video.vurl);
            downloadHelper.startDownload(info, new DownloadCallback(this));

            if (info.getDownloadId() != -1 && downloadProgressBar.getVisibility() != View.GONE) {
                downloadProgressBar.setDownloadId(info.getDownloadId());
            }
        }
    }

    public final void playVideo(){
        // Hiding the progress bar and setting adStarted come first, so back presses are ignored
        // from here on.
        downloadProgressBar.setVisibility(View.GONE);
        adStarted = true;
        muteButton.setVisibility(View.VISIBLE);
        muteButton.setOnClickListener(new MuteClickListener(this));
        // E.g. a title with a null icon, or an icon whose src is empty, leaves hasAdInfo false and
        // the reward bar unbound.
        if(TextUtils.isEmpty(adItem.title) || adItem.icon == null || TextUtils.isEmpty(adItem.icon.src)){
            hasAdInfo = false;
        }else{
            hasAdInfo = true;
        }
        if(hasAdInfo){
            bindAdView(hostActivity,adItem,rewardBar);
        }
        videoPlayer.setVideoMode(2);
        videoPlayer.setOnVideoPlayingListener(new VideoPlayingListener(this));
        videoPlayer.setUrl(videoUrl);
        // When the media player is not ready, the request is kept in pendingPlay instead of
        // calling play.
        if(videoPlayer.isMediaPlayerReady()) {
            videoPlayer.play();
        }else{
            pendingPlay = true;
        }
    }

    /**
     * Must run after setContentView and before playVideo or bindAdView, which use these fields
     * without null checks.
     */
    public final void bindViews(){
        rootLayout = findViewById(R.id.reward_root);
        rewardContainer = findViewById(R.id.video_reward_container);
        muteButton = (ImageView) findViewById(R.id.video_ad_mute);
        countdownText = (TextView) findViewById(R.id.reward_ad_countdown);
        rewardBar = (RelativeLayout) findViewById(R.id.video_reward_bar);
        browserWebView = (WebView) findViewById(R.id.reward_browser_webview);

        closeButton = (ImageView) findViewById(R.id.video_ad_close);

        skipButton = (TextView) findViewById(R.id.video_skip_ad_btn);
        downloadProgressBar = (DownloadProgressBar) findViewById(R.id.download_progress_bar);
        videoPlayer = (TextureVideoPlayer) findViewById(R.id.media_player);

        adIconView = (ImageView) findViewById(R.id.reward_ad_icon);
        appNameView = (TextView) findViewById(R.id.reward_ad_appname);
        descView = (TextView) findViewById(R.id.reward_ad_desc);
        downloadView = (TextView) findViewById(R.id.reward_ad_download);

        infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        infoIcon = (ImageView) findViewById(R.id.info_icon);
        infoTitle = (TextView) findViewById(R.id.info_title);
        infoDesc = (TextView) findViewById(R.id.info_desc);
        infoDownload = (TextView) findViewById(R.id.info_download);
    }

    public static void setupWebView(RewardVideoActivity adActivity,WebView webView,String url){
        adActivity.setupWebView(webView,url);
    }

    public static String getLogTag(){
        return logTag;
    }

    public static void reportVideoTracking(RewardVideoActivity adActivity,int time){
        adActivity.reportVideoTracking(time);
    }

    /**
     * Reports the first tracking entry whose playSec equals time and stops; e.g. with entries at
     * 0, 5 and 15 seconds, time 5 sends only the 5-second URLs and time 7 sends nothing.
     */
    public final void reportVideoTracking(int time){
        ArrayList<RequestResult.DalnenoAdItem.DalnenoAdSubItem.VideoTracking> trackings = adItem.video.videoTracking;
        if(trackings == null || trackings.size() == 0)
            return;
        for (int i = 0;i < trackings.size();i++){
            if(trackings.get(i).playSec == time){
                adPlatform.reportOnDalnenoVideoTracking(hostActivity,trackings.get(i).urls);
                Log.e(logTag,"sendVideoTracking:time:" + time + ",urls:"+ trackings.get(i).urls);
                break;
            }
        }

    }

    /**
     * Enables JavaScript, DOM storage, databases and geolocation, fixes text zoom at 100 percent,
     * and attaches this activity's page client and touch listener.
     */
    public final void setupWebView(final WebView adBrowserView,String url){
        WebSettings webSettings = adBrowserView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setGeolocationEnabled(true);
        // Geolocation data goes to the app's private "database" directory.
        webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setTextZoom(100);
        adBrowserView.setWebViewClient(new WebViewClientImpl(this));
        // The url argument is loaded as HTML markup with a null base URL, not fetched as an
        // address.
        adBrowserView.loadDataWithBaseURL(null, url, "text/html", "utf-8",null);
        adBrowserView.setOnTouchListener(new WebTouchListener(this));
    }

    /**
     * Fills the info bar with the Glide-loaded icon, title, optional description and
     * call-to-action text, then makes the container clickable and visible.
     */
    public final void bindAdView(Context context,final RequestResult.DalnenoAdItem.DalnenoAdSubItem adItem,ViewGroup itemContainer){
        Glide.with(context).load(adItem.icon.src).into(adIconView);
        appNameView.setText(adItem.title);
        // Without a description its view is hidden and the title may wrap to two lines; with one,
        // the title is kept to a single line.
        if(TextUtils.isEmpty(adItem.desc)){
            descView.setVisibility(View.GONE);
            appNameView.setMaxLines(2);
        }else{
            descView.setText(adItem.desc);
            appNameView.setSingleLine();
        }
        downloadView.setText(adItem.ctaText);
        // A tap anywhere in the container goes to EndcardClickListener with this ad item.
        itemContainer.setOnClickListener(new EndcardClickListener(this,context,adItem));
        itemContainer.setVisibility(View.VISIBLE);
    }
}
