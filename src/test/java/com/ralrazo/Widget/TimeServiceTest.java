/*
 * Starts TimeService and WidgetService through Robolectric and checks their effects through
 * shadows. These include the widget's views, the alarm manager's scheduled PendingIntents, the
 * queue of started services and a listener on the calendarSet preferences. The services work on
 * their own threads, so the tests poll with short sleeps while idling the main looper.
 * Singletons.forget and the reflective clearing of WidgetDataManager$WeatherCache's static cities
 * list remove state left by earlier tests.
 */
package com.ralrazo.Widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.storage.DataManagerFactory;
import com.ralrazo.Control.JieQiAlarmControlerTest;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.astro.AstroWidgetProvider_4x2;
import com.ralrazo.CommData.CityWeatherInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The minute tick: TimeService turns it into the widgets' refresh broadcast and a push check, and
 * sets the next tick. Started, it arms the solar-term reminder (none while its time is past).
 */
@RunWith(RobolectricTestRunner.class)
public class TimeServiceTest {

    @Test
    public void tickRedrawsThePlacedWidgetsChecksPushAndSchedulesTheNextTick() throws Exception {
        // the widget's day data (WidgetDataManager) hands its application to the settings the push check stores in
        Singletons.forget(ConfigHelper.class, WidgetDataManager.class);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        int id = host.createWidget(AstroWidgetProvider_4x2.class, R.layout.widget_astro_4x2);
        TextView date = host.getViewFor(id).findViewById(R.id.txt_date);
        // Cleared so the later non-empty check proves the tick redrew this widget.
        date.setText("");

        // the keys stored in the settings: the service's solar-term thread may reload them from disk
        // while the first ones are being written, which drops those from memory (MODE_MULTI_PROCESS)
        List<String> stored = new java.util.ArrayList<>();
        // Records every changed key. It is registered before the service starts so that no write
        // is missed, even if the values later vanish from memory.
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> stored.add(key);
        app.getSharedPreferences("calendarSet", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listener);

        Intent tick = new Intent(app, TimeService.class);
        // The tick's action_type 100 must come back in the alarm the service sets for the next
        // tick.
        tick.putExtra("action_type", 100);
        tick.putExtra("update_action", 2);
        // startCommand(0, 1): no flags, start id 1.
        Robolectric.buildService(TimeService.class, tick).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();

        assertFalse(((TextView) host.getViewFor(id).findViewById(R.id.txt_date)).getText().toString().isEmpty());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The soonest scheduled alarm's PendingIntent keeps the intent it will fire, which must
        // target TimeService again.
        Intent next = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(TimeService.class.getName(), next.getComponent().getClassName());
        assertEquals(100, next.getIntExtra("action_type", 0));
        // the push check stores its time before it asks
        assertTrue(stored.contains("push_time"));
        // Unregistered so the listener does not outlive this test.
        app.getSharedPreferences("calendarSet", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Test
    public void startArmsTheSolarTermReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long before = System.currentTimeMillis();
        long announcement = JieQiAlarmControlerTest.nextAnnouncement(app);
        Robolectric.buildService(TimeService.class).create();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        // If the announcement plus 15 minutes still lies after the start, a reminder is expected
        // and the test waits up to 600 x 50 ms, about 30 s. Otherwise it waits only 100 x 50 ms.
        // For example, an announcement 20 minutes before the start gives the short wait.
        for (int i = 0; i < (announcement + 15 * 60 * 1000L > before ? 600 : 100) && reminder == null; i++) {
            Thread.sleep(50);
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                // An alarm whose fired intent carries action_type 60 is the reminder; if several
                // match, the last one scanned is kept.
                if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("action_type", 0) == 60) {
                    reminder = alarm;
                }
            }
        }
        // while the next term's announcement is past, the app arms none
        JieQiAlarmControlerTest.assertArmedUnlessPast(before, announcement, reminder);
        // When armed, the reminder's notify_info must hold a "|" separator.
        assertTrue(reminder == null || shadowOf(reminder.operation).getSavedIntent().getStringExtra("notify_info").contains("|"));
    }

    @Test
    public void withNoCityTheWeatherWidgetsUpdateStartsTheAutoLocatedCity() throws Exception {
        Singletons.forget(ConfigHelper.class, WidgetDataManager.class, DataManagerFactory.class);
        Field cities = Class.forName("com.ralrazo.Control.WidgetDataManager$WeatherCache").getDeclaredField("cities");
        cities.setAccessible(true);
        ((List<?>) cities.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        // Creating the 5x1 weather widget makes its provider start WidgetService, whose intent the
        // next line takes from the queue.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider_5x1.class, R.layout.widget_weather_5x1);
        Robolectric.buildService(WidgetService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // the widget's pass finds no city and starts the city locate: the auto-locate city and the weather update
        Intent update = null;
        // Up to 1200 rounds of 25 ms, about 30 s, for the widget's pass to start another service.
        for (int i = 0; i < 1200 && update == null; i++) {
            shadowOf(getMainLooper()).idle();
            update = shadowOf(app).getNextStartedService();
            Thread.sleep(25);
        }
        assertNotNull("the widget's pass started no weather update", update);
        assertEquals(UpdateWeatherService.class.getName(), update.getComponent().getClassName());
        assertEquals(2, update.getIntExtra("type", 0));
        List<CityWeatherInfo> stored = new java.util.ArrayList<>();
        WidgetDataManager.getInstance(app).getCityRepository().loadCities(app, stored);
        // The locate must leave exactly one stored city, with code 000000000.
        assertEquals(1, stored.size());
        assertEquals("000000000", stored.get(0).getCityCode());
    }
}
