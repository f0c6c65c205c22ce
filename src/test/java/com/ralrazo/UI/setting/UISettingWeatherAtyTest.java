/*
 * Drives the weather settings screen and checks the result through
 * UpdateWeatherService.updateCity. When that call returns true it has started the service with
 * type 10; when it returns false no service is started. Both tests reset the shared singletons,
 * start StandinServer and save a city before changing settings. The first test toggles the
 * automatic-update switch twice, then runs the started service until the city's weather time is
 * stored. The second test sets an update window that crosses midnight with no interval and expects
 * the update to start at once.
 */
package com.ralrazo.UI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.calendar.config.SettingsStore;
import com.nd.calendar.storage.CalendarStore;
import com.nd.calendar.storage.DataManagerFactory;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Control.WeatherController;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;
import com.ralrazo.Touch;
import com.ralrazo.UI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.server.StandinServer;

/** The automatic weather update follows the switch of the weather settings screen. */
@RunWith(RobolectricTestRunner.class)
public class UISettingWeatherAtyTest {

    @Test
    public void turningAutoUpdateOffStopsTheAutomaticUpdate() throws Exception {
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, SettingsStore.class, WidgetDataManager.class,
                DataManagerFactory.class, WeatherController.class);
        StandinServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The same store is used to save the city and, later, to read the time its weather was
        // stored.
        CalendarStore store = WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper();
        CityInfo city = new CityInfo();
        city.setName("北京");
        city.setCode("101010100");
        store.saveCity(app, city, false);
        // the whole day is the update window, so the test does not depend on the hour
        SettingsStore.getInstance(app).putInt("weatherBeginTimeH", 0);
        SettingsStore.getInstance(app).putInt("weatherEngTimeH", 23);
        SettingsStore.getInstance(app).putInt("weatherEngTimeM", 59);
        UISettingWeatherAty screen = Robolectric.buildActivity(UISettingWeatherAty.class).setup().get();

        // The first tap switches automatic update off, so updateCity returns false and starts no
        // service.
        Touch.tapCentre(screen.findViewById(R.id.setting_weather_update_ll));
        assertFalse(UpdateWeatherService.updateCity(app, city.getId(), "101010100", false));
        assertNull(shadowOf(app).getNextStartedService());

        // The second tap switches it back on, so the same call returns true and starts the
        // service.
        Touch.tapCentre(screen.findViewById(R.id.setting_weather_update_ll));
        assertTrue(UpdateWeatherService.updateCity(app, city.getId(), "101010100", false));
        Intent started = shadowOf(app).getNextStartedService();
        // -1 is only the default for a missing extra, so a service started without a type fails
        // here.
        assertEquals(10, started.getIntExtra("type", -1));

        // the service fetches the city's weather in the background and stores it
        Robolectric.buildService(UpdateWeatherService.class, started).create().startCommand(0, 1);
        String stored = null;
        // Polls up to 1200 rounds of 25 ms, about 30 seconds, running main-thread work each round,
        // until getCityTime gives a non-empty value for the city.
        for (int i = 0; i < 1200 && TextUtils.isEmpty(stored); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            stored = store.getCityTime(app, String.valueOf(city.getId()), 2);
        }
        assertFalse("the update stored no weather", TextUtils.isEmpty(stored));
        // just stored, so the next automatic update waits for the interval
        assertFalse(UpdateWeatherService.updateCity(app, city.getId(), "101010100", false));
    }

    @Test
    public void anUpdateWindowAcrossMidnightLetsTheAutomaticUpdateRun() throws Exception {
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, SettingsStore.class, WidgetDataManager.class,
                DataManagerFactory.class, WeatherController.class);
        StandinServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CalendarStore store = WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper();
        CityInfo city = new CityInfo();
        city.setName("北京");
        city.setCode("101010100");
        store.saveCity(app, city, false);
        // a window that ends on the next day and holds the present hour, e.g. 15:00 ~ 14:59, or
        // 23:00 ~ 0:59 just after midnight
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        // With hour 0, the begin hour moves back to 23, because hour - 1 would give -1 for the end
        // hour. For any other hour the end hour is one below the begin hour, so the end comes
        // before the begin; for example, hour 9 gives 9:00 ~ 8:59.
        SettingsStore.getInstance(app).putInt("weatherBeginTimeH", hour == 0 ? 23 : hour);
        SettingsStore.getInstance(app).putInt("weatherBeginTimeM", 0);
        SettingsStore.getInstance(app).putInt("weatherEngTimeH", hour == 0 ? 0 : hour - 1);
        SettingsStore.getInstance(app).putInt("weatherEngTimeM", 59);
        // no interval, so a weather that the other case's update may still store for the city plays no part
        SettingsStore.getInstance(app).putFloat("weatherTimeUpdate", 0f);

        // With the window holding the present time and no interval, updateCity returns true and
        // starts the service with type 10, as in the first test.
        assertTrue(UpdateWeatherService.updateCity(app, city.getId(), "101010100", false));
        assertEquals(10, shadowOf(app).getNextStartedService().getIntExtra("type", -1));
    }
}
