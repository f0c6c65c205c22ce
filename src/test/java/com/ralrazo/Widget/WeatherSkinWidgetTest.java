/*
 * Puts a city with fetched weather into the app's stores, then places the 5x1 or 5x2 weather
 * widget and runs the WidgetService its update starts. It then checks the drawn texts, the skin
 * image and the tap route. The @Before step clears the cached config, data manager, factory and
 * static city list, so each test begins with only its own city. placeAndAwait is shared by both
 * tests: it polls the host until a caller-given condition holds on the drawn view.
 */
package com.ralrazo.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.storage.DataManagerFactory;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;
import com.ralrazo.UI.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Predicate;

import standin.server.StandinServer;

/** The weather skin widget under the widget host: WidgetService draws the city's weather into it, and its hot areas act. */
@RunWith(RobolectricTestRunner.class)
public class WeatherSkinWidgetTest {

    /**
     * Set afresh before every test, and read by the tests to compare against what the widget
     * shows.
     */
    private Application app;
    private CityWeatherInfo weather;

    /** A city whose weather the app fetched from the stand-in, as the weather update thread does. */
    @Before
    public void cityWithWeather() throws Exception {
        Singletons.forget(com.nd.calendar.config.ConfigHelper.class, WidgetDataManager.class, DataManagerFactory.class);
        Field cities = Class.forName("com.ralrazo.Control.WidgetDataManager$WeatherCache").getDeclaredField("cities");
        cities.setAccessible(true);
        ((List<?>) cities.get(null)).clear();
        // StandinServer.start() runs before the fetch below, which must report success.
        StandinServer.start();
        app = RuntimeEnvironment.getApplication();
        CityInfo city = new CityInfo();
        city.setName("北京");
        city.setCode("101010100");
        WidgetDataManager data = WidgetDataManager.getInstance(app);
        // saveCity returns 1 when the city is stored.
        assertEquals(1, data.getAppDataStore().getDbHelper().saveCity(app, city, false));
        CityRepository repository = data.getCityRepository();
        weather = new CityWeatherInfo();
        assertTrue(CityRepository.isRequestSuccess(repository.fetchCityWeather(app, "101010100",
                repository.getCurrentCityId(app), true, weather, null)));
    }

    /** Places the widget and runs the service its update asks for, until the widget meets the condition (30 s at most). */
    private View placeAndAwait(Class<? extends WidgetProvider_5x1> provider, int layout, Predicate<View> condition)
            throws InterruptedException {
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        int id = host.createWidget(provider, layout);
        // The first service started after creating the widget must be WidgetService, and that same
        // intent is then run.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(WidgetService.class.getName(), update.getComponent().getClassName());
        Robolectric.buildService(WidgetService.class, update).create().startCommand(0, 1);
        // 1200 rounds of 25 ms give the 30 s limit; the condition is checked after each idle, and
        // the view returned is fetched fresh from the host.
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.test(host.getViewFor(id))) {
                return host.getViewFor(id);
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the widget was never drawn");
    }

    @Test
    public void showsTheCitysWeatherAndTheWeatherHotAreaOpensIt() throws Exception {
        View widget = placeAndAwait(WidgetProvider_5x1.class, R.layout.widget_weather_5x1,
                w -> text(w, R.id.widget_weather_city).length() > 0);
        assertEquals("北京", text(widget, R.id.widget_weather_city));
        String temp = weather.getRealTimeWeather().getTemp();
        // A non-empty temperature keeps the next equality from passing between two empty strings.
        assertFalse(temp.isEmpty());
        assertEquals(temp, text(widget, R.id.widget_weather_temp));
        assertEquals(weather.getRealTimeWeather().getNowWeather(), text(widget, R.id.widget_weather_desc));

        // the middle hot area goes through WidgetService to the weather page of the app
        widget.findViewById(R.id.HotArea_4_1_2).performClick();
        Intent tap = shadowOf(app).getNextStartedService();
        assertEquals(6, tap.getIntExtra("widget_code", -1));
        Robolectric.buildService(WidgetService.class, tap).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // WidgetService answers that code by starting an activity with the show_weather action.
        assertEquals("show_weather", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aChosenSkinIsDrawnFromItsLayoutDescription() throws Exception {
        // Stores skin1/ as the chosen skin path before the widget is placed, so the first draw
        // uses it.
        WidgetGlobal.saveSkinPath(app, "skin1/", true);
        View widget = placeAndAwait(WidgetProvider_5x2.class, R.layout.widget_weather_5x2,
                w -> w.findViewById(R.id.widget_weather_skin).getVisibility() == View.VISIBLE);
        BitmapDrawable image = (BitmapDrawable) ((ImageView) widget.findViewById(R.id.widget_weather_skin)).getDrawable();
        // skin1/widget_5x2.xml describes a 480x240 widget
        assertEquals(480, image.getBitmap().getWidth());
        assertEquals(240, image.getBitmap().getHeight());
        // Once the skin image is drawn, the plain text block is hidden.
        assertEquals(View.GONE, widget.findViewById(R.id.widget_weather_texts).getVisibility());
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
