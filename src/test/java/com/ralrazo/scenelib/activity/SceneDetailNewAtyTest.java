package com.ralrazo.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.UserRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** A scene's detail page loads the scene and lists its comments from the scene server. */
@RunWith(RobolectricTestRunner.class)
public class SceneDetailNewAtyTest {

    @Before
    public void server() throws Exception {
        try {
            StandinServer.start();
        } catch (java.net.BindException e) {
            // another run's stand-in server already answers on these ports
        }
    }

    @Test
    public void theDetailPageListsTheScenesComments() throws Exception {
        SceneInfo scene = new SceneInfo();
        scene.id = "s1";
        scene.cover = "s1_p0";
        scene.creator = 1001;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneDetailNewAty.class);
        IntentUtils.putExtra(intent, scene);
        SceneDetailNewAty activity = Robolectric.buildActivity(SceneDetailNewAty.class, intent).setup().get();
        // scene_detail_list, pinned in public.xml
        ListView list = (ListView) activity.findViewById(2131166700);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < 200 && adapter.getCount() <= list.getHeaderViewsCount(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // data/scenes.json holds two comments on s1, the first "真美！"
        assertEquals(2, adapter.getCount() - list.getHeaderViewsCount());
        UserRecord first = (UserRecord) adapter.getItem(list.getHeaderViewsCount());
        assertEquals("真美！", first.text);
        assertTrue(first.nickname.length() > 0);
    }
}
