package com.ralrazo.UI.city;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.UI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding a city: the hot cities first, then the provinces of the bundled city database. */
@RunWith(RobolectricTestRunner.class)
public class CityAddAtyTest {

    private static String row(android.widget.AbsListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void showsTheHotCitiesAndTheProvincesOfTheBundledDatabase() {
        CityAddAty screen = Robolectric.setupActivity(CityAddAty.class);

        GridView hot = (GridView) screen.findViewById(R.id.grid_city_add_hot);
        assertEquals(5, hot.getAdapter().getCount());
        assertEquals("北京", row(hot, 0));
        assertEquals("杭州", row(hot, 4));

        // weather_prov of CustomResult.db, in pinyin order
        ListView more = (ListView) screen.findViewById(R.id.list_city_add_more);
        assertEquals(4, more.getAdapter().getCount());
        assertEquals("北京", row(more, 0));
        assertEquals("广东", row(more, 1));
        assertEquals("浙江", row(more, 3));
    }
}
