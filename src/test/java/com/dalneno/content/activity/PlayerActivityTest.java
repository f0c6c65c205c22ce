package com.dalneno.content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalneno.content.R;
import com.dalneno.content.database.history.PlayHistoryDao;
import com.dalneno.content.model.PlayHistory;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The player opened on a track id: a track the SDK stand-in does not know leaves it on its loading panel; a
 * track of the stand-in's catalogue (data/audio.json) is played and kept in the play history, and a track
 * of a paid album not bought shows the pay hint.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /** The player is one for the process: an earlier test's track, state and screens' listeners stay in it. */
    @Before
    public void freshPlayer() throws Exception {
        com.ralrazo.Singletons.forget(XmPlayerManager.class);
    }

    @Test
    public void playerOpensOnATrackAndStaysLoadingWhenTheSdkFails() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("PLAY_TRACK_ID", 42L);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_loading_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.player_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.player_pay_hint).getVisibility());
    }

    private static PlayerActivity play(long trackId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("PLAY_TRACK_ID", trackId);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        for (int i = 0; i < 1200 && activity.findViewById(R.id.player_loading_view).getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return activity;
    }

    @Test
    public void aTrackIsPlayedAndKeptInThePlayHistory() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://audio.example/5011.mp3"),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        PlayerActivity activity = play(5011);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_content).getVisibility());
        assertTrue(XmPlayerManager.getInstance(activity).isPlaying());
        List<PlayHistory> history = new PlayHistoryDao().queryAll();
        assertEquals(1, history.size());
        assertEquals(5011, history.get(0).getTrackId());
        // the album's whole list, looked up after the track, plays it again when it comes: a touch waits for it
        for (int i = 0; i < 1200 && XmPlayerManager.getInstance(activity).getPlayList().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // its play/pause, touched, pauses it
        com.ralrazo.Touch.tapCentre(activity.findViewById(R.id.player_play_pause));
        assertFalse(XmPlayerManager.getInstance(activity).isPlaying());
    }

    @Test
    public void aPaidAlbumsTrackNotBoughtShowsThePayHint() throws Exception {
        PlayerActivity activity = play(5021);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_pay_hint).getVisibility());
    }

    @Test
    public void theTrackListRecreatedWithoutItsLoaderClosesWithoutLoading() throws Exception {
        PlayerActivity player = play(5011);
        com.ralrazo.Touch.tapCentre(player.findViewById(R.id.player_open_play_list));
        Intent tracks = shadowOf(player).getNextStartedActivity();
        ActivityController<XmlyTracksActivity> controller = Robolectric.buildActivity(XmlyTracksActivity.class, tracks).setup();
        // turned, the list is made again; the loader the player handed over was taken by the first one
        controller.recreate();

        assertTrue(controller.get().isFinishing());
        assertNull(((ListView) controller.get().findViewById(R.id.simple_list_view)).getAdapter());
    }
}
