package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.calendar.storage.DataManagerFactory;
import com.nd.calendar.url.CityLocator;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** The warning screen lists the warnings the background update downloaded for the city. */
@RunWith(RobolectricTestRunner.class)
public class UIWarningAtyTest {

    @Test
    public void theWarningCardOfTheCitysPageListsItsWarnings() throws Exception {
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, WidgetDataManager.class, DataManagerFactory.class);
        StandinServer.start();
        Context app = RuntimeEnvironment.getApplication();
        WidgetDataManager data = WidgetDataManager.getInstance(app);
        CityInfo city = new CityInfo();
        city.setName("厦门");
        city.setCode("101230201");
        data.getHoliday().getDbHelper().saveCity(app, city, false);
        // the download WeatherController makes for the city's warnings
        assertEquals(200, data.getSolarTerm().fetchCityWarning(app, city.getId(), "101230201", null, true));

        // the warning card of the city's page opens its action: the warning list (cAct 6), the city by its code
        StringBuffer page = new StringBuffer();
        new CityLocator(app).getWeather("101230201", false, false, false, null, page);
        String act = new JSONObject(page.toString()).getJSONArray("items").getJSONObject(0)
                .getJSONObject("warning").getString("act");
        Intent intent = JumpUrlControl.getJumpIntent(app, act);
        assertEquals(UIWarningAty.class.getName(), intent.getComponent().getClassName());
        UIWarningAty screen = Robolectric.buildActivity(UIWarningAty.class, intent).setup().get();
        assertFalse(screen.isFinishing());
        ListView list = (ListView) screen.findViewById(R.id.listView);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("大风蓝色预警", ((TextView) row.findViewById(R.id.warning_detail_title)).getText().toString());
        // the guide opens on a tap
        assertEquals(View.GONE, row.findViewById(R.id.warning_defence_content).getVisibility());
        list.performItemClick(row, 0, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.warning_defence_content).getVisibility());
        assertEquals("注意防风。", ((TextView) row.findViewById(R.id.warning_defence_content)).getText().toString());
    }
}
