package com.ralrazo.UI.city;

import com.ralrazo.Singletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.UI.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding a city: the hot cities first, then the provinces of the bundled city database; a hot city chosen goes back. */
@RunWith(RobolectricTestRunner.class)
public class CityAddAtyTest {

    /** The stores keep the databases of the test that made them; each test opens them anew. */
    @Before
    public void freshStores() throws Exception {
        Singletons.forget(com.ralrazo.Control.WidgetDataManager.class,
                com.nd.calendar.storage.WeatherCityDao.class);
    }

    private static String row(android.widget.AbsListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void showsTheHotCitiesAndProvincesAndHandsBackTheCityChosen() {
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
        // the names are drawn in the screen's text colour, not the transparent 0
        int black = screen.getResources().getColor(R.color.text_black);
        assertEquals(black, ((TextView) hot.getAdapter().getView(0, null, hot)).getCurrentTextColor());
        assertEquals(black, ((TextView) more.getAdapter().getView(0, null, more)).getCurrentTextColor());

        // choosing a hot city hands it back to the screen that asked for a city
        hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("上海", shadowOf(screen).getResultIntent().getStringExtra(CityAddAty.EXTRA_CITY_NAME));
        assertEquals("101020100", shadowOf(screen).getResultIntent().getStringExtra(CityAddAty.EXTRA_CITY_CODE));
    }
}
