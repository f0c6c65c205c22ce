package com.ralrazo.UI.vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayerStandard;

import com.ralrazo.UI.vedio.play_listview.PlayerHolder;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult.Response.Data.List_Style_7;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A video row plays its play URL in the list player and tells the list when the video has ended. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void rowPlaysItsUrlAndReportsTheEnd() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        VideoTool.setAutoPlayMode(1);
        JZVideoPlayerStandard jz = new JZVideoPlayerStandard(context);
        List_Style_7 video = new List_Style_7();
        video.playUrl = "http://localhost/video/1.mp4";

        VideoPlayer row = new VideoPlayer();
        row.setStyle(video);
        row.setPlayer(jz);
        final boolean[] ended = {false};
        row.setPlayCompletedListener(new PlayerHolder.OnPlayCompletedListener() {
            @Override
            public void onPlayCompleted() {
                ended[0] = true;
            }
        });

        assertEquals(video.playUrl, jz.getCurrentUrl());
        jz.onEvent(JZUserAction.ON_AUTO_COMPLETE);
        assertTrue(ended[0]);
        assertTrue(row.isPlaying());
    }

    @Test
    public void aStoppedRowDoesNotPlayTheUrlThatArrivesLater() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        VideoTool.setAutoPlayMode(1);
        JZVideoPlayerStandard jz = new JZVideoPlayerStandard(context);
        List_Style_7 video = new List_Style_7();

        VideoPlayer row = new VideoPlayer();
        row.setStyle(video);
        row.setPlayer(jz);
        final boolean[] ended = {false};
        // no play URL yet: the row waits for it
        row.setPlayCompletedListener(new PlayerHolder.OnPlayCompletedListener() {
            @Override
            public void onPlayCompleted() {
                ended[0] = true;
            }
        });
        // the list leaves the screen, then the URL comes in
        row.stop();
        video.playUrl = "http://localhost/video/2.mp4";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // the player was given nothing to play
        assertNull(jz.dataSourceObjects);
        assertFalse(ended[0]);
    }

    @Test
    public void aRecycledRowStopsWaitingForItsUrl() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        VideoTool.setAutoPlayMode(1);
        JZVideoPlayerStandard jz = new JZVideoPlayerStandard(context);

        VideoPlayer row = new VideoPlayer();
        row.setStyle(new List_Style_7());
        row.setPlayer(jz);
        // no play URL yet: the row waits for it
        row.setPlayCompletedListener(new PlayerHolder.OnPlayCompletedListener() {
            @Override
            public void onPlayCompleted() {
            }
        });
        // the row is recycled for another item before the URL comes in
        row.animateHide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(row.isPlaying());
    }
}
