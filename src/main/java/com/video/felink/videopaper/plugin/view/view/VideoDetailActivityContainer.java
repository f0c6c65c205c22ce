/*
 * Shows one video at a time from the config's id list in a full-screen VideoView, with its name at
 * the bottom. showData picks the starting position, and vertical flings step that position by one
 * through showVideo, which ignores positions outside the list. Each item is looked up in
 * VideoItemCache by its id as a decimal string. Playback starts only when the item's file exists.
 */
package com.video.felink.videopaper.plugin.view.view;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalneno.corelib.cache.VideoItemCache;
import com.dalneno.corelib.model.VideoItem;
import com.dalneno.corelib.util.FileUtil;
import com.dalneno.corelib.video.VideoProxy;
import com.dalneno.videopaper.activity.view.AbsVideoDetailActivityContainer;
import com.dalneno.videopaper.activity.view.DetailConfig;

/**
 * The vertical video pager: one video of the config's ids at a time, full screen, with its name;
 * a fling up shows the next one, a fling down the previous one.
 */
public class VideoDetailActivityContainer extends AbsVideoDetailActivityContainer {

    private VideoView videoView;
    private TextView titleView;
    private GestureDetector gestureDetector;
    /**
     * This is the position in config.videoIds of the video on screen. Only showVideo changes it,
     * and only when it accepts the position.
     */
    private int index;

    public VideoDetailActivityContainer(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(getContext());
        addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        VideoProxy.setPlayer(videoView);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes onTouchEvent claim the gesture, so the later move
                // and up events still arrive and a fling can be detected.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings at least as horizontal as vertical are ignored; for example, velocityX
                // 800 with velocityY -600 does nothing.
                if (Math.abs(velocityY) <= Math.abs(velocityX)) {
                    return false;
                }
                // A negative velocityY is an upward fling and shows the next video. At either end
                // of the list showVideo rejects the position and index stays as it was.
                showVideo(velocityY < 0 ? index + 1 : index - 1);
                return true;
            }
        });
        // showData returns early while videoView is null, so a config set before the view existed
        // is shown from here.
        if (config != null) {
            showData(config);
        }
    }

    @Override
    protected void showData(DetailConfig config) {
        if (videoView == null || config.videoIds == null) {
            return;
        }
        // startIndex is the default. An id whose decimal string equals startResId overrides it,
        // and because the loop never breaks, the last match wins. For example, ids {11, 22, 33}
        // with startResId "22" give start 1.
        int start = config.startIndex;
        for (int i = 0; config.startResId != null && i < config.videoIds.length; i++) {
            if (config.startResId.equals(String.valueOf(config.videoIds[i]))) {
                start = i;
            }
        }
        showVideo(start);
    }

    private void showVideo(int position) {
        long[] ids = config.videoIds;
        // This guard covers both the initial position and fling steps, so an out-of-range
        // startIndex shows nothing.
        if (ids == null || position < 0 || position >= ids.length) {
            return;
        }
        index = position;
        VideoItem item = VideoItemCache.getInstance().get(String.valueOf(ids[position]));
        // When the cache has no entry, the title is empty and playback is stopped, rather than
        // leaving the previous video running.
        titleView.setText(item != null ? item.name : "");
        if (item != null && FileUtil.exists(item.videoPath)) {
            videoView.setVideoPath(item.videoPath);
            videoView.start();
        } else {
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector gets the first claim on each event; super handles the event only
        // when the detector does not consume it.
        return gestureDetector != null && gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onActivityResume() {
        VideoProxy.resume(getContext());
    }
}
