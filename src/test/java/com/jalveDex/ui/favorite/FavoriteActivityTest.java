/*
 * Fills the favourites store through FavoriteModel before FavoriteActivity starts, then waits
 * until its list shows both entries. It then deletes the first entry in edit mode and checks that
 * the adapter and the model agree on what is left.
 */
package com.jalveDex.ui.favorite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.jalveDex.commonDialog.R;
import com.ralrazo.UI.huangli.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The favourites screen lists the stored favourites and deletes the one picked in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Test
    public void listsStoredFavouritesAndDeletesThePickedOne() throws Exception {
        FavoriteModel model = new FavoriteModel();
        model.addFavorite("Almanac", "", "hltq://almanac");
        model.addFavorite("News", "", "http://news.example/7");

        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);
        // The list can fill after setup returns, so the test waits for both items before any tap.
        waitForItems(list, 2);

        // 编辑 in the title bar, a touch on the first favourite, then 删除 on the edit bar
        Finger.tap(activity.findViewById(R.id.tv_right));
        Finger.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Finger.tap(activity.findViewById(R.id.tv_delete));

        // The adapter and the model must both drop to one entry. The one left is the second
        // favourite added, so position 0 held the first.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, model.countFavorites());
        assertEquals("News", model.getAllFavorites().get(0).getTitle());
    }

    private static void waitForItems(RecyclerView list, int count) throws InterruptedException {
        // Runs up to 600 rounds of a 50 ms real sleep followed by the main looper's queued work,
        // about 30 seconds in all. It stops early once the count matches; if the count never
        // matches, the assert below reports the actual count.
        for (int i = 0; i < 600 && (list.getAdapter().getItemCount() != count); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
    }
}
