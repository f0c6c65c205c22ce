/*
 * Each callback reads and writes state that RewardVideoActivity keeps: its flags through static
 * accessors, and the ad item, platform and listener through static fields. onPrepared starts a
 * play that was asked for too early, and onStart marks the ad started and sends the start and show
 * trackings. onPlaying updates the countdown and reports each second once; onComplete sends the
 * completion tracking, grants the reward and opens the end card. onError reports the failure and
 * ends the activity.
 */
package com.dalneno.adSdk.adAction;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.dalneno.adSdk.common.TextureVideoPlayer;
import com.dalneno.adSdk.request.RequestResult;

/**
 * The reward video's playback: starts a play that was asked for before the player was ready,
 * counts down, sends the video trackings, and at the end grants the reward once and shows the end
 * card (the ad's HTML, else its info) with a close button.
 */
public class VideoPlayingListener implements TextureVideoPlayer.OnVideoPlayingListener {
    private final RewardVideoActivity adActivity;
    /**
     * Starts at -1 so that second 0 is the first one reported.
     */
    private int lastReportedSec = -1;

    public VideoPlayingListener(RewardVideoActivity adActivity) {
        this.adActivity = adActivity;
    }

    @Override
    public void onPrepared() {
        // Playback was requested before the player was ready, so it starts now and the flag is
        // cleared.
        if (RewardVideoActivity.isPendingPlay(adActivity)) {
            RewardVideoActivity.setPendingPlay(adActivity, false);
            RewardVideoActivity.getVideoPlayer(adActivity).play();
        }
    }

    @Override
    public void onStart() {
        RewardVideoActivity.setAdStarted(adActivity, true);
        // Applies a mute choice that was made before playback started.
        RewardVideoActivity.getVideoPlayer(adActivity).setMute(RewardVideoActivity.isMuted(adActivity));
        if (RewardVideoActivity.adPlatform != null) {
            RewardVideoActivity.adPlatform.report(adActivity, RewardVideoActivity.adItem.video.videoStart);
            RewardVideoActivity.adPlatform.reportOnShow(adActivity, RewardVideoActivity.adItem.imptrackUrls, 1);
        }
    }

    @Override
    public void onPlaying(int duration, int position) {
        // For example, duration 15000 and position 3500 give 11500 / 1000 = 11, shown as "11s";
        // max keeps it from going below 0.
        RewardVideoActivity.getCountdownText(adActivity).setText(Math.max(0, (duration - position) / 1000) + "s");
        int sec = position / 1000;
        // Catches up on skipped seconds: after second 2, position 5200 reports 3, 4 and 5.
        for (int s = lastReportedSec + 1; s <= sec; s++) {
            RewardVideoActivity.reportVideoTracking(adActivity, s);
        }
        // Never decreases, so seeking back does not repeat a second that was already reported.
        lastReportedSec = Math.max(lastReportedSec, sec);
    }

    @Override
    public void onComplete() {
        RewardVideoActivity.setVideoFinished(adActivity, true);
        RewardVideoActivity.setAdStarted(adActivity, false);
        RewardVideoActivity.getCountdownText(adActivity).setVisibility(View.GONE);
        RequestResult.DalnenoAdItem.DalnenoAdSubItem adItem = RewardVideoActivity.adItem;
        if (RewardVideoActivity.adPlatform != null) {
            RewardVideoActivity.adPlatform.report(adActivity, adItem.video.videoComplete);
        }
        // The rewarded flag grants the reward only once; with no listener the flag stays unset.
        if (!RewardVideoActivity.isRewarded(adActivity) && RewardVideoActivity.adListener != null) {
            RewardVideoActivity.setRewarded(adActivity, true);
            RewardVideoActivity.adListener.onReward();
            RewardVideoActivity.adListener.onVideoComplete();
        }
        // The end card opens even when no reward was granted.
        showEndcard(adItem);
    }

    @Override
    public void onError(String message) {
        if (RewardVideoActivity.adListener != null) {
            RewardVideoActivity.adListener.onAdFailed(message);
        }
        RewardVideoActivity.setAdStarted(adActivity, false);
        adActivity.finish();
    }

    private void showEndcard(final RequestResult.DalnenoAdItem.DalnenoAdSubItem adItem) {
        if (!TextUtils.isEmpty(adItem.video.endcardHtml)) {
            RewardVideoActivity.setupWebView(adActivity, RewardVideoActivity.getBrowserWebView(adActivity), adItem.video.endcardHtml);
        } else if (adActivity.hasAdInfo) {
            Glide.with(adActivity).load(adItem.icon.src).into(RewardVideoActivity.getInfoIcon(adActivity));
            RewardVideoActivity.getInfoTitle(adActivity).setText(adItem.title);
            RewardVideoActivity.getInfoDesc(adActivity).setText(adItem.desc);
            RewardVideoActivity.getInfoDownload(adActivity).setText(adItem.ctaText);
            RewardVideoActivity.getInfoLayout(adActivity).setOnClickListener(new EndcardClickListener(adActivity, adActivity, adItem));
            RewardVideoActivity.getInfoLayout(adActivity).setVisibility(View.VISIBLE);
            RewardVideoActivity.getRewardBar(adActivity).setVisibility(View.GONE);
        }
        View close = RewardVideoActivity.getCloseButton(adActivity);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finishing; WebViewClientImpl and DownloadCallback check this flag and
                // then skip showing the page or playing the video.
                RewardVideoActivity.setClosed(adActivity, true);
                if (RewardVideoActivity.adPlatform != null) {
                    RewardVideoActivity.adPlatform.reportOnDalnenoEndcardClose(adActivity, adItem.video.endcardClose);
                }
                adActivity.finish();
            }
        });
    }
}
