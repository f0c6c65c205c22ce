package com.ralrazo.UI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.ralrazo.R;
import com.ralrazo.Touch;
import com.ralrazo.UI.calendar.TodoNoticeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The ring picked on the reminder ring screen is the one the reminder service then plays. */
@RunWith(RobolectricTestRunner.class)
public class Setting_RingDefaultTest {

    @Test
    public void pickedRingIsPlayedByTheReminderService() {
        Setting_RingDefault screen = Robolectric.buildActivity(Setting_RingDefault.class).setup().get();
        // Picking ring 3 is expected to write ring3.mp3 into the files directory.
        Touch.tapCentre(screen.findViewById(R.id.rel_ring_3));

        Context context = screen.getApplicationContext();
        String path = new File(context.getFilesDir(), "ring3.mp3").getAbsolutePath();
        assertTrue(new File(path).length() > 0);
        // ShadowMediaPlayer fails setDataSource for a source with no registered info, so the file
        // is registered with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A one-element array lets the anonymous listener store the shadow, since captured locals
        // must be final.
        final ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                created[0] = shadow;
            }
        });

        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(TodoNoticeService.class).create().startCommand(0, 1);

        // If the service created no player, created[0] is null and the test fails with a
        // NullPointerException.
        assertEquals(DataSource.toDataSource(context, Uri.parse(path)), created[0].getDataSource());
    }
}
