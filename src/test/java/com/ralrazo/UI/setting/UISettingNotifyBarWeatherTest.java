/*
 * Checks the notification-bar weather setting end to end. The test resets shared singletons and
 * the static weather cache, stores two cities and fetches weather for each through the
 * CityRepository. It then opens the setting screen and polls until a notification with id
 * R.string.app_name appears. The notification's layout is inflated so its texts can be compared
 * with the first city's fetched weather. Its tap intent is turned into a UIMainActivity intent to
 * check that the weather tab is shown, and the cities are deleted at the end.
 */
package com.ralrazo.UI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.config.SettingsStore;
import com.nd.calendar.storage.DataManagerFactory;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;
import com.ralrazo.UI.R;
import com.ralrazo.UI.RealTabActivityShadows;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.UI.weather.UIWeatherHomeAty;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandinServer;

/** The notification-bar weather setting posts the ongoing weather notification, whose tap opens the weather tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabActivityShadows.ShadowRealActivityGroup.class, RealTabActivityShadows.ShadowRealTabActivity.class,
        RealTabActivityShadows.ShadowRealTabHost.class, RealTabActivityShadows.ShadowRealTabSpec.class,
        RealTabActivityShadows.ShadowTabActivityManager.class})
public class UISettingNotifyBarWeatherTest {

    // Runs after the test whether it passed or failed, so Singletons.awaitMainScreenChecks is
    // always called before the next test starts.
    @After
    public void mainScreenChecksEnd() throws Exception {
        Singletons.awaitMainScreenChecks();
    }

    @Test
    public void theSettingPostsTheCitysWeatherAndItsTapOpensTheWeatherTab() throws Exception {
        // The singletons are forgotten before anything else, so WidgetDataManager and the stores
        // below are made anew with this test's application.
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, SettingsStore.class, WidgetDataManager.class,
                DataManagerFactory.class);
        // The cities list is static (it is read with get(null)), so it keeps whatever earlier
        // tests put in it; it is cleared so only the two cities stored here can show.
        Field stored = Class.forName("com.ralrazo.Control.WidgetDataManager$WeatherCache").getDeclaredField("cities");
        stored.setAccessible(true);
        ((List<?>) stored.get(null)).clear();
        // Started before the weather fetches in the loop and before the setting screen is built.
        StandinServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // two cities with the weather the update fetched for them
        CityRepository repository = WidgetDataManager.getInstance(app).getCityRepository();
        CityWeatherInfo weather = null;
        List<CityInfo> cities = new ArrayList<>();
        for (String[] city : new String[][]{{"北京", "101010100"}, {"上海", "101020100"}}) {
            CityInfo info = new CityInfo();
            info.setName(city[0]);
            info.setCode(city[1]);
            WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper().saveCity(app, info, false);
            cities.add(info);
            CityWeatherInfo fetched = new CityWeatherInfo();
            // fetched is filled in by the call, and the result code must count as a success, or
            // the test stops here.
            assertTrue(CityRepository.isRequestSuccess(repository.fetchCityWeather(app, city[1], info.getId(), true, fetched, null)));
            // Keeps the first city's weather: on the first pass weather is null and takes 北京's
            // result, and on the second pass it stays. This matches the 北京 hint checked below.
            weather = weather == null ? fetched : weather;
        }
        Robolectric.buildActivity(UISettingNotifyBarWeather.class).setup();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = null;
        // Polls up to 1200 rounds of 25 ms, about 30 seconds. Each round runs the main looper's
        // queued work and sleeps so other threads can progress before the notification is looked
        // up by id.
        for (int i = 0; i < 1200 && posted == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            posted = shadowOf(notifications).getNotification(R.string.app_name);
        }
        assertNotNull("no weather notification was posted", posted);
        // The RemoteViews are inflated against the application so their TextViews can be read.
        View content = posted.contentView.apply(app, null);
        TextView hint = (TextView) content.findViewById(R.id.tv_hint);
        assertTrue(hint.getText().toString(), hint.getText().toString().startsWith("北京, "));
        // The expected text is the temperature, a degree sign, two spaces and the present weather;
        // for example, 12 and 晴 give "12°  晴".
        assertEquals(weather.getRealTimeWeather().getTempValue() + "°  " + weather.getRealTimeWeather().getNowWeather(),
                ((TextView) content.findViewById(R.id.tv_day_weather)).getText().toString());

        // the tap starts the app at its splash, which hands the action on to the main screen
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(UIWelcome.class.getName(), tap.getComponent().getClassName());
        // The tap's action is cut at its last '#', so an action "x.y#3" becomes "x.y". Only that
        // part is handed to UIMainActivity, as the splash would pass it on.
        Intent main = new Intent(app, UIMainActivity.class).setAction(tap.getAction().substring(0, tap.getAction().lastIndexOf('#')));
        UIMainActivity shown = Robolectric.buildActivity(UIMainActivity.class, main).setup().get();
        // Advances the main looper's clock by one second so tasks posted with a delay run before
        // the tab is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(UIMainActivity.TAB_WEATHER, shown.getTabHost().getCurrentTabTag());
        // The weather tab's local activity must be UIWeatherHomeAty, not only the tab tag.
        assertEquals(UIWeatherHomeAty.class, shown.getLocalActivityManager().getCurrentActivity().getClass());
        // the city store outlives the test when the main screen's background work opens it late: it is left empty
        for (CityInfo city : cities) {
            // Deletes through the same CalendarStore that saved the cities, using the CityInfo
            // objects kept in the list.
            WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper().deleteCity(app, city);
        }
    }
}
