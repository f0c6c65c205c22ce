package com.ralrazo.scenelib.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralrazo.Touch;
import com.ralrazo.UI.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The full-screen photo viewer closes on a single tap. */
@RunWith(RobolectricTestRunner.class)
public class ScenePhotoViewAtyTest {

    @Test
    public void aSingleTapClosesTheViewer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScenePhotoViewAty.class)
                .putExtra("url", "http://scenes.example/photos/s1_p0?width=640");
        ScenePhotoViewAty activity = Robolectric.buildActivity(ScenePhotoViewAty.class, intent).setup().get();
        View photo = activity.findViewById(R.id.Pic);
        // the photo fills the screen: a tap anywhere lands on it
        Touch.tapCentre(photo);
        assertFalse(activity.isFinishing());
        // a single tap is confirmed once no second tap can follow
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }
}
