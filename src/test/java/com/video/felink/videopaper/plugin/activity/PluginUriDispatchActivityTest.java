package com.video.felink.videopaper.plugin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

/** The plugin scheme: a video applied through it, then its list URI opens the detail screen on that video. */
@RunWith(RobolectricTestRunner.class)
public class PluginUriDispatchActivityTest {

    private Intent dispatch(String json) {
        // The JSON goes in raw after the scheme; only the file path inside it is URL-encoded.
        Intent uri = new Intent(Intent.ACTION_VIEW, Uri.parse("videopaper://" + json));
        PluginUriDispatchActivity activity = Robolectric.buildActivity(PluginUriDispatchActivity.class, uri).setup().get();
        // The dispatcher has finished during setup, after starting the next screen, if any.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void videoListUriOpensTheDetailScreenOnTheAppliedVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "sea.mp4");
        // An empty file is enough; the apply command only needs the path to exist.
        new FileOutputStream(video).close();
        dispatch("{\"act\":\"action.apply\",\"resId\":\"7\",\"name\":\"Sea\",\"uri\":\""
                + URLEncoder.encode(video.getPath(), "utf-8") + "\"}");

        // startVideoIndex 1 picks the second id, 7, the video just applied.
        Intent detail = dispatch("{\"act\":\"intent.video.list\",\"videoIds\":\"5,7\",\"startVideoIndex\":1}");
        assertEquals(AppVideoDetailVerticalActivity.class.getName(), detail.getComponent().getClassName());
        // The comma list "5,7" reaches the detail screen as a long array under VIDEO_IDS.
        assertArrayEquals(new long[]{5, 7}, detail.getLongArrayExtra("VIDEO_IDS"));

        AppVideoDetailVerticalActivity screen = Robolectric.buildActivity(AppVideoDetailVerticalActivity.class, detail).setup().get();
        ViewGroup container = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the content root's first view holds the title; "Sea" is the name
        // from the apply command for id 7.
        assertEquals("Sea", ((TextView) container.getChildAt(1)).getText().toString());
    }
}
