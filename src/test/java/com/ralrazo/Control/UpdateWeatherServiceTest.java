/*
 * Saves two cities in the calendar store, asks UpdateWeatherService to update all of them, then
 * waits until the store holds a value for each city. The service is built by hand from the intent
 * that requestUpdateAll queued, and its fetch talks to StandinServer. Because that work completes
 * off the test thread, the test polls the store while running the main looper.
 */
package com.ralrazo.Control;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.calendar.config.SettingsStore;
import com.nd.calendar.storage.CalendarStore;
import com.nd.calendar.storage.DataManagerFactory;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Singletons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.server.StandinServer;

/** Updating all cities makes the service fetch and store the weather of every stored city. */
@RunWith(RobolectricTestRunner.class)
public class UpdateWeatherServiceTest {

    @Test
    public void requestUpdateAllStoresTheWeatherOfEveryCity() throws Exception {
        // Clears these singletons so the stores and the weather controller are built on this
        // test's application, not on one kept by an earlier test.
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, SettingsStore.class, WidgetDataManager.class,
                DataManagerFactory.class, WeatherController.class);
        StandinServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CalendarStore store = WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper();
        CityInfo beijing = new CityInfo();
        beijing.setName("北京");
        beijing.setCode("101010100");
        store.saveCity(app, beijing, false);
        CityInfo shanghai = new CityInfo();
        shanghai.setName("上海");
        shanghai.setCode("101020100");
        store.saveCity(app, shanghai, false);

        UpdateWeatherService.requestUpdateAll(app);
        Intent started = shadowOf(app).getNextStartedService();
        // startCommand receives no flags and start id 1.
        Robolectric.buildService(UpdateWeatherService.class, started).create().startCommand(0, 1);

        String stored = null;
        // Up to 1200 rounds of 25 ms, about 30 seconds, each running queued main-looper work
        // before reading the value getCityTime returns with argument 2.
        for (int i = 0; i < 1200 && TextUtils.isEmpty(stored); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            stored = store.getCityTime(app, String.valueOf(shanghai.getId()), 2);
        }
        // Only the second city is polled; the first is then checked once, with no further wait.
        assertFalse("the update stored no weather for the second city", TextUtils.isEmpty(stored));
        assertFalse(TextUtils.isEmpty(store.getCityTime(app, String.valueOf(beijing.getId()), 2)));
    }
}
