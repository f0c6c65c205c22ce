/*
 * Saves one city (北京, code 101010100) into the app's data store and opens the weather tab. It then
 * polls until the first page's living-card list holds a cell reading 空气质量, taps it and checks that
 * the air quality screen is started. It then reads the server's current air data for the same code
 * directly. The detail screen's city, AQI value and level must match that data, stand visibly on
 * screen, and close on back. childWithText does the recursive search for the card.
 */
package com.ralrazo.UI.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ralrazo.Touch.tapCentre;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.calendar.storage.DataManagerFactory;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.WeatherManager;
import com.ralrazo.UI.weather.view.WeatherPageView;
import com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import standin.server.StandinServer;

/** The living card's "空气质量" on the city's weather page opens the air quality screen of the city. */
@RunWith(RobolectricTestRunner.class)
public class AirQualityDetailActivityTest {

    @Test
    public void theAirCardOfTheCitysPageShowsTheCitysAirQuality() throws Exception {
        // Drops cached stores and managers so they are rebuilt against this test's application.
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, com.nd.calendar.config.ConfigHelper.class,
                WidgetDataManager.class, DataManagerFactory.class, WeatherManager.class);
        // A static city list in a nested cache class, cleared by reflection so cities from an
        // earlier test cannot take page 0.
        Field cities = Class.forName("com.ralrazo.Control.WidgetDataManager$WeatherCache").getDeclaredField("cities");
        cities.setAccessible(true);
        ((List<?>) cities.get(null)).clear();
        StandinServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CityInfo city = new CityInfo();
        city.setName("北京");
        city.setCode("101010100");
        // Saved before the tab is built, so the tab finds exactly this city at start.
        WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper().saveCity(app, city, false);
        UIWeatherHomeAty tab = Robolectric.buildActivity(UIWeatherHomeAty.class).setup().get();

        // the page's living card, once the page has its weather
        View air = null;
        // Up to 1200 passes of 25 ms, about 30 seconds of real time; the page or its list stays
        // null until the weather has loaded.
        for (int i = 0; i < 1200 && air == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WeatherPageView page = tab.cityAdapter.getPageAt(0);
            RecyclerView living = page == null ? null : (RecyclerView) page.getView().findViewById(R.id.circleRecyclerView);
            if (living != null) {
                air = childWithText(living, "空气质量");
            }
            Thread.sleep(25);
        }
        assertNotNull("the page never showed its air card", air);
        // The empty body loops until getNextStartedActivity returns null, so the queue is empty
        // and the next intent read comes from the tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the tab started before (its permission request)
        }
        tapCentre(air);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AirQualityDetailActivity.class.getName(), open.getComponent().getClassName());

        // what the server says of the city's air today
        JSONObject current = new JSONObject(new Scanner(new URL(AqiDetailInfoRequest.URL + "?situs=101010100").openStream(),
                "UTF-8").useDelimiter("\\A").next()).getJSONObject("result").getJSONObject("current");
        AirQualityDetailActivity screen = Robolectric.buildActivity(AirQualityDetailActivity.class, open).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.tv_city_name);
        // Empty city text means the screen's own request has not answered yet.
        for (int i = 0; i < 1200 && name.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("北京", name.getText().toString());
        // The integer AQI is compared as its decimal string, e.g. 57 becomes "57".
        assertEquals(String.valueOf(current.getInt("aqi")), ((TextView) screen.findViewById(R.id.tv_aqi_value)).getText().toString());
        assertEquals(current.getString("title"), ((TextView) screen.findViewById(R.id.tv_aqi_level)).getText().toString());
        // the value, its level and the city stand on the screen; the title's back closes it
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.tv_aqi_value, R.id.tv_aqi_level, R.id.tv_city_name}) {
            // getGlobalVisibleRect returns false for a view with no area on screen.
            assertTrue(screen.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
        tapCentre(screen.findViewById(R.id.btnBack));
        assertTrue(screen.isFinishing());
    }

    /**
     * Depth-first search that returns the direct child of group that is or contains a TextView
     * with exactly that text, not the deepest match. If the list's cell is a layout holding the
     * 空气质量 label, the whole cell is returned, so the tap hits the cell. Returns null when nothing
     * matches.
     */
    private static View childWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup && childWithText((ViewGroup) child, text) != null) {
                return child;
            }
        }
        return null;
    }
}
