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
import android.widget.TextView;

import com.nd.calendar.config.SettingsStore;
import com.ralrazo.Singletons;
import com.ralrazo.UI.R;
import com.ralrazo.UI.RealTabActivityShadows;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.server.StandinServer;

/** The notification-bar weather setting posts the ongoing weather notification, whose tap opens the weather tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabActivityShadows.ShadowRealActivityGroup.class, RealTabActivityShadows.ShadowRealTabActivity.class,
        RealTabActivityShadows.ShadowRealTabHost.class, RealTabActivityShadows.ShadowRealTabSpec.class,
        RealTabActivityShadows.ShadowTabActivityManager.class})
public class UISettingNotifyBarWeatherTest {

    @Test
    public void theSettingPostsTheCitysWeatherAndItsTapOpensTheWeatherTab() throws Exception {
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, SettingsStore.class);
        StandinServer.start();
        Application app = RuntimeEnvironment.getApplication();
        NewCityInfo city = new NewCityInfo();
        city.setCityCode("101010100");
        city.setCityName("北京");
        // the located city, whose weather is asked with its point (latitude kept as province, longitude as district)
        city.setLocated(true);
        city.setProvinceName("39.9");
        city.setDistrictName("116.41");
        CityManager.getInstance().addCity(city);
        try {
            NewWeatherInfo weather = CityWeatherManager.getInstance().getWeatherInfo(city);
            weather.refreshIfStale(0);
            for (int i = 0; i < 400 && !weather.hasResult(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertTrue("the city's weather never came", weather.hasResult());

            Robolectric.buildActivity(UISettingNotifyBarWeather.class).setup();
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification posted = null;
            for (int i = 0; i < 400 && posted == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
                posted = shadowOf(notifications).getNotification(R.string.app_name);
            }
            assertNotNull("no weather notification was posted", posted);
            TextView hint = (TextView) posted.contentView.apply(app, null).findViewById(R.id.tv_hint);
            assertTrue(hint.getText().toString(), hint.getText().toString().startsWith("北京, "));

            // the tap starts the app at its splash, which hands the action on to the main screen
            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            assertEquals(UIWelcome.class.getName(), tap.getComponent().getClassName());
            Intent main = new Intent(app, UIMainActivity.class).setAction(tap.getAction().substring(0, tap.getAction().lastIndexOf('#')));
            UIMainActivity shown = Robolectric.buildActivity(UIMainActivity.class, main).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(UIMainActivity.TAB_WEATHER, shown.getTabHost().getCurrentTabTag());
            assertEquals(UIWeatherHomeAty.class, shown.getLocalActivityManager().getCurrentActivity().getClass());
        } finally {
            CityManager.getInstance().removeCity("101010100");
        }
    }
}
