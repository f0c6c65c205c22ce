/*
 * Drives playback for one list row on behalf of the play-list presenter. setStyle and setPlayer
 * must be called first; setPlayCompletedListener then starts the player once the item has a play
 * URL. Until the URL appears it polls through pollHandler, and it gives up after a few tries
 * through animateShow, which marks the row finished and reports completion. animateHide clears all
 * of this so the holder can be reused.
 */
package com.ralrazo.UI.vedio;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.ralrazo.UI.vedio.play_listview.PlayerHolder;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult.Response.Data.List_Style_7;

/**
 * @description 视频 Player Holder
 */

public class VideoPlayer extends PlayerHolder {
    // polls until the play url has been fetched, then starts playback
    private Handler pollHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Calls 1 to 7 reschedule the poll; after the 200 ms first delay and seven 300 ms
            // waits, the eighth call, about 2300 ms in, gives up if the URL is still empty.
            retryCount++;
            if (!TextUtils.isEmpty(style.playUrl)) {
                // Calling again with the stored listener starts playback now that the URL exists.
                setPlayCompletedListener(completedListener);
            } else if (retryCount < 8) {
                pollHandler.sendEmptyMessageDelayed(0, 300);
            } else {
                animateShow();
            }
        }


    };
    private View container;
    private PlayerHolder.OnPlayCompletedListener completedListener;
    private JZVideoPlayerStandard player;
    private List_Style_7 style;
    private boolean completed;
    private int retryCount;

    /**
     * Cancels pending polls and resets all per-item state; style is null afterwards, so setStyle
     * must come next, before anything reads the play URL.
     */
    public void animateHide() {
        pollHandler.removeCallbacksAndMessages(null);
        completedListener = null;
        player = null;
        completed = false;
        style = null;
        retryCount = 0;

    }

    public void setStyle(List_Style_7 style) {
        this.style = style;
    }

    public void setPlayer(JZVideoPlayerStandard player) {
        this.player = player;
    }

    @Override
    public boolean isPlayable() {
        return true;
    }


    @Override
    public boolean isPlaying() {
        return completed;
    }

    public void animateShow() {
        // A retryCount of 100 keeps the poll from rescheduling and sends any later call made
        // without a URL straight back here.
        retryCount = 100;
        // When auto-play is set to always, the listener is neither called nor cleared.
        if (!VideoTool.isAutoPlayAlways() && completedListener != null) {
            completedListener.onPlayCompleted();
            completedListener = null;
        }
        completed = true;
    }

    @Override
    public void setPlayCompletedListener(PlayerHolder.OnPlayCompletedListener listener) {
        if (listener != null) {
            completedListener = listener;
        }
        // With a URL, the player is set up and started by clicking its start button; the
        // completion hook goes through a static setter and, on auto-complete, reports completion
        // unless auto-play is always.
        if (!hasNoPlayUrl()) {
            player.setUp(style.playUrl, JZVideoPlayer.SCREEN_WINDOW_LIST, "");
            player.startButton.performClick();
            JZVideoPlayerStandard.setJzUserAction(new JZUserAction() {
                @Override
                public void onEvent(int type, Object url, int screen, Object... objects) {
                    if (type == JZUserAction.ON_AUTO_COMPLETE) {
                        if (!VideoTool.isAutoPlayAlways() && completedListener != null) {
                            completedListener.onPlayCompleted();
                        }
                        completed = true;
                    }
                }
            });
        } else if (retryCount > 8) {
            animateShow();
        } else if (retryCount == 0) {
            pollHandler.sendEmptyMessageDelayed(0, 200);
        }
    }

    protected boolean hasNoPlayUrl() {
        return TextUtils.isEmpty(style.playUrl);
    }


    @Override
    public void stop() {
        // Ends any polling and releases videos through the library's static call rather than only
        // this row's player.
        retryCount = 100;
        pollHandler.removeCallbacksAndMessages(null);
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public View getCoverView() {
        return container;
    }

    public void setContainer(View container) {
        this.container = container;
    }
}
