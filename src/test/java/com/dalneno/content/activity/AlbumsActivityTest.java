package com.dalneno.content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dalneno.common_list_view.ScrollNotifier;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The albums screen lists the albums feed of the audio SDK stand-in's catalogue (data/audio.json) and appends
 * the next page at the end of the list; when the SDK fails the list ends empty.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumsActivityTest {

    @Rule
    public TemporaryFolder noCatalogue = new TemporaryFolder();

    private static void waitWhileLoading(AlbumsActivity activity) throws InterruptedException {
        for (int i = 0; i < 1000 && activity.adapter.getState() == ScrollNotifier.STATE_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The view of row position (headers not counted) on screen. */
    private static TextView row(AlbumsActivity activity, int position) {
        return (TextView) activity.listView.getChildAt(
                activity.listView.getHeaderViewsCount() + position - activity.listView.getFirstVisiblePosition());
    }

    @Test
    public void albumsAreListedAndTheNextPageIsAppendedAtTheEnd() throws Exception {
        AlbumsActivity activity = Robolectric.buildActivity(AlbumsActivity.class).setup().get();
        waitWhileLoading(activity);
        // data/audio.json: 31 albums in the albums feed (content type 2), 30 a page
        assertEquals(30, activity.adapter.getCount());
        assertEquals("节气故事", row(activity, 0).getText().toString());

        activity.adapter.onScrollStateChanged(activity.listView, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        for (int i = 0; i < 10; i++) {
            activity.listView.scrollListBy(activity.listView.getHeight());
        }
        waitWhileLoading(activity);
        assertEquals(31, activity.adapter.getCount());
        assertEquals(531L, activity.adapter.getItem(30).getResId());
    }

    @Test
    public void albumsScreenOpensAndShowsTheEmptyListWhenTheSdkFails() throws Exception {
        // the stand-in answers with an error when it has no catalogue
        String standinDir = System.setProperty("standin.dir", noCatalogue.getRoot().getPath());
        try {
            AlbumsActivity activity = Robolectric.buildActivity(AlbumsActivity.class).setup().get();
            waitWhileLoading(activity);

            assertSame(activity.adapter, ((HeaderViewListAdapter) activity.listView.getAdapter()).getWrappedAdapter());
            assertEquals(ScrollNotifier.STATE_EMPTY, activity.adapter.getState());
            assertEquals(0, activity.adapter.getCount());
        } finally {
            System.setProperty("standin.dir", standinDir);
        }
    }
}
