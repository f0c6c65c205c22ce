package com.dalneno.content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;

import com.dalneno.common_list_view.ScrollNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The albums screen opens on its list; the audio SDK stand-in answers with an error, so the list ends empty. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsActivityTest {

    @Test
    public void albumsScreenOpensAndShowsTheEmptyListWhenTheSdkFails() throws Exception {
        AlbumsActivity activity = Robolectric.buildActivity(AlbumsActivity.class).setup().get();
        for (int i = 0; i < 300 && activity.adapter.getState() == ScrollNotifier.STATE_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertSame(activity.adapter, ((HeaderViewListAdapter) activity.listView.getAdapter()).getWrappedAdapter());
        assertEquals(ScrollNotifier.STATE_EMPTY, activity.adapter.getState());
        assertEquals(0, activity.adapter.getCount());
    }
}
