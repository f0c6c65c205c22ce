/*
 * Checks UICurveChartAty and CurveChartView against a forecast fetched from the StandinServer and
 * stored for a city. Each test stores a city with saveCity, fetches its weather through the city
 * repository, and loads it back into the CityInfo. The chart is then reached through
 * UICurveChartAty.startCurveChart or built directly. Expected temperatures are read from the same
 * day-weather JSON the city holds, so no temperature is fixed in the test. A city stored without a
 * fetch must be refused with a toast and no started activity.
 */
package com.ralrazo.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nd.calendar.storage.CalendarStore;
import com.nd.calendar.storage.DataManagerFactory;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Ctrl.CurveChartView;
import com.ralrazo.Ctrl.TemperatureCurveView;
import com.ralrazo.Singletons;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.server.StandinServer;

/** The curve chart of a stored city draws the temperatures of that city's forecast. */
@RunWith(RobolectricTestRunner.class)
public class UICurveChartAtyTest {

    /**
     * The test application, used for both the stores and the started activities.
     */
    private Context app;
    private CalendarStore store;

    @Before
    public void freshStoresAndServer() throws Exception {
        // These singletons are forgotten so the stores are built again on this test's application.
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, WidgetDataManager.class, DataManagerFactory.class);
        StandinServer.start();
        app = RuntimeEnvironment.getApplication();
        store = WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper();
    }

    /**
     * Callers pass the returned city's getId() to the fetch and the load after the save.
     */
    private CityInfo storedCity(String name, String code) {
        CityInfo city = new CityInfo();
        city.setName(name);
        city.setCode(code);
        store.saveCity(app, city, false);
        return city;
    }

    @Test
    public void theCurvesShowTheStoredCitysForecast() throws Exception {
        CityInfo city = storedCity("上海", "101020100");
        // A 200 status means the fetch succeeded; the StringBuffer takes an answer the test does
        // not read.
        assertEquals(200, WidgetDataManager.getInstance(app).getCityRepository()
                .fetchCityWeather(app, city.getCode(), city.getId(), true, null, new StringBuffer()));
        // Fills the city's day-weather JSON, which both startCurveChart and the expected values
        // below need.
        store.loadWeather(app, city.getId(), city);

        UICurveChartAty.startCurveChart(app, city);
        // startCurveChart starts from the application, so the intent is taken from its
        // started-activity queue and used to build the screen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UICurveChartAty.class.getName(), started.getComponent().getClassName());
        UICurveChartAty aty = Robolectric.buildActivity(UICurveChartAty.class, started).setup().get();
        ViewGroup curve = (ViewGroup) aty.findViewById(R.id.ll_temp_curve);
        // Up to 1200 rounds of idling plus a 25 ms sleep, about 30 s, until the curve container
        // exists and holds a child.
        for (int i = 0; i < 1200 && (curve == null || curve.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            curve = (ViewGroup) aty.findViewById(R.id.ll_temp_curve);
        }
        assertNotNull("the temperature page was never shown", curve);

        // The expected values come from future.items, each with temp.height and temp.low.
        JSONArray days = new JSONObject(city.getDayWeatherJson()).getJSONObject("future").getJSONArray("items");
        int[] highs = new int[days.length()];
        int[] lows = new int[days.length()];
        for (int i = 0; i < days.length(); i++) {
            highs[i] = days.getJSONObject(i).getJSONObject("temp").getInt("height");
            lows[i] = days.getJSONObject(i).getJSONObject("temp").getInt("low");
        }
        // The container's first child is the curve view; its private arrays are read through
        // field.
        TemperatureCurveView view = (TemperatureCurveView) curve.getChildAt(0);
        assertArrayEquals(highs, (int[]) field(view, "highTemps"));
        assertArrayEquals(lows, (int[]) field(view, "lowTemps"));
    }

    @Test
    public void aDayWhoseWeatherComesBackShowsItsWordsAgain() throws Exception {
        CityInfo city = storedCity("上海", "101020100");
        assertEquals(200, WidgetDataManager.getInstance(app).getCityRepository()
                .fetchCityWeather(app, city.getCode(), city.getId(), true, null, new StringBuffer()));
        store.loadWeather(app, city.getId(), city);
        String full = city.getDayWeatherJson();
        JSONObject lacking = new JSONObject(full);
        // Blanks the weather words of the third day (index 2) only.
        lacking.getJSONObject("future").getJSONArray("items").getJSONObject(2).getJSONObject("climate").put("shortName", "");
        CurveChartView chart = new CurveChartView(Robolectric.buildActivity(Activity.class).setup().get(), "上海");

        // The lacking data goes first and the full data second, on the same chart, so the check is
        // that the second setData undoes what the first hid.
        city.setDayWeatherJson(lacking.toString());
        chart.setData(city);
        city.setDayWeatherJson(full);
        chart.setData(city);

        // the third day's weather words, hidden while they lacked, are shown again
        View words = ((ViewGroup) chart.getView().findViewById(R.id.day_weather)).getChildAt(2).findViewById(R.id.icoOneid);
        assertEquals(View.VISIBLE, words.getVisibility());
    }

    @Test
    public void aCityWithoutForecastIsRefused() {
        // Stored but never fetched, so the city holds no forecast.
        CityInfo city = storedCity("北京", "101010100");

        UICurveChartAty.startCurveChart(app, city);

        // null means startCurveChart started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(app.getString(R.string.err_forecast_list), ShadowToast.getTextOfLatestToast());
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the target's own class, so a field declared in a
        // superclass would throw NoSuchFieldException.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
