package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.ralrazo.scenelib.model.SceneInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandinServer;

/** The circle tab lists the hot scenes of the scene server, hottest first. */
@RunWith(RobolectricTestRunner.class)
public class UICircleActivityTest {

    @Before
    public void server() throws Exception {
        StandinServer.start();
    }

    @Test
    public void theTabListsTheHotScenesOfTheSceneServer() throws Exception {
        UICircleActivity activity = Robolectric.buildActivity(UICircleActivity.class).setup().get();
        ListView list = findList(activity.findViewById(R.id.mRefreshView));
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < 200 && adapter.getCount() <= list.getHeaderViewsCount(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(adapter.getCount() > list.getHeaderViewsCount());
        // data/scenes.json: s4 (外滩, 上海) has the highest hot score; its cell shows its city
        SceneInfo first = (SceneInfo) adapter.getItem(list.getHeaderViewsCount());
        assertEquals("s4", first.id);
        View row = adapter.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("上海", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
