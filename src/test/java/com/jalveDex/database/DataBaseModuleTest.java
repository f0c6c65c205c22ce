/*
 * Initialises DataBaseModule with the test application and takes the favourites DAO from its
 * session. It then runs two inserts, an insert with a repeated key, a delete and a full load
 * against that DAO.
 */
package com.jalveDex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import com.jalveDex.bean.FavoriteBean;
import com.jalveDex.bean.FavoriteBeanDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The favourites store: kept by key, listed, and one deleted. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseModuleTest {

    @Test
    public void favouriteIsStoredOncePerKeyAndDeleted() {
        DataBaseModule.init(RuntimeEnvironment.getApplication());
        FavoriteBeanDao dao = DataBaseModule.getSession().getFavoriteBeanDao();

        dao.insert(new FavoriteBean(null, "hl-2026-12-16", "Almanac", null, "2026-12-16", "hltq://a"));
        FavoriteBean second = new FavoriteBean(null, "news-7", "News", "http://img", "2026-12-15", "http://n/7");
        dao.insert(second);
        try {
            // This row repeats the second favourite's key with every other field changed. The DAO
            // must throw SQLiteConstraintException, and the single row left after the delete below
            // shows the refused row was not kept.
            dao.insert(new FavoriteBean(null, "news-7", "Again", null, null, null));
            fail("a second favourite with the same key is refused");
        } catch (SQLiteConstraintException expected) {
        }

        dao.delete(second);
        List<FavoriteBean> left = dao.loadAll();
        assertEquals(1, left.size());
        assertEquals("hl-2026-12-16", left.get(0).getKey());
        assertEquals("Almanac", left.get(0).getTitle());
    }
}
