/*
 * Sets the remind-ring setting to the remin_ring_2 string and registers ring2.mp3 in the files
 * folder as a playable source. It captures the shadow of the player the service creates, then
 * starts the service once. It checks that the player reached STARTED on that path and that the
 * service stopped itself.
 */
package com.ralrazo.UI.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.ralrazo.UI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The reminder ring: a chosen built-in ring plays from the app's files folder, then the service stops. */
@RunWith(RobolectricTestRunner.class)
public class TodoNoticeServiceTest {

    @Test
    public void playsTheChosenRingFromFilesAndStops() {
        Context context = RuntimeEnvironment.getApplication();
        SettingUtils.setString(context, "com.ralrazo.UI.view.Setting.RemindRing",
                context.getString(R.string.remin_ring_2));
        String path = context.getFilesDir().getAbsolutePath() + "/ring2.mp3";
        // ShadowMediaPlayer rejects a data source it has no media info for; this registers 1000 ms
        // of duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // One-element array so the anonymous listener can hand the shadow back to the test.
        final ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                created[0] = shadow;
            }
        });

        ServiceController<TodoNoticeService> controller =
                Robolectric.buildService(TodoNoticeService.class).create().startCommand(0, 1);

        assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
        assertEquals(DataSource.toDataSource(context, Uri.parse(path)), created[0].getDataSource());
        // isStoppedBySelf is true only after the service called stopSelf.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
