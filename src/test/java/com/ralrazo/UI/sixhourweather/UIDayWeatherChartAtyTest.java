/*
 * Checks the six-hour weather screen for a city the server knows and for one it does not. Before
 * each test the config and data singletons are forgotten and StandinServer is started.
 * openScreenOf saves the city, calls UIDayWeatherChartAty.start, builds the activity from the
 * intent start() sent and waits for its loadTask. The success test fetches the same sixhour
 * endpoint itself through NetworkUtil and compares each served item with the screen's cityData,
 * then checks the chart views and the second tab. The failure test expects the load-failed text
 * and no chart.
 */
package com.ralrazo.UI.sixhourweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nd.calendar.storage.DataManagerFactory;
import com.nd.calendar.url.NetworkUtil;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.HourlyWeather;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;
import com.ralrazo.UI.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.server.StandinServer;

/** The six-hour screen of a stored city shows the six-hour forecast the stand-in server gives for it. */
@RunWith(RobolectricTestRunner.class)
public class UIDayWeatherChartAtyTest {

    @Before
    public void freshStoresAndServer() throws Exception {
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, com.nd.calendar.config.ConfigHelper.class,
                WidgetDataManager.class, DataManagerFactory.class);
        StandinServer.start();
    }

    /** Stores the city, starts its six-hour screen as start() does and waits for the load to end. */
    private static UIDayWeatherChartAty openScreenOf(String name, String code) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CityInfo city = new CityInfo();
        city.setName(name);
        city.setCode(code);
        WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper().saveCity(app, city, false);
        UIDayWeatherChartAty.start(app, city);
        // The intent is the one start() recorded on the application, so the activity gets the same
        // extras start() put in.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UIDayWeatherChartAty.class.getName(), started.getComponent().getClassName());
        UIDayWeatherChartAty screen = Robolectric.buildActivity(UIDayWeatherChartAty.class, started).setup().get();
        // Polls up to 1200 rounds of 25 ms, about 30 seconds, idling the main looper, until
        // loadTask reaches FINISHED.
        for (int i = 0; i < 1200 && screen.loadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle after the task has finished runs main-thread work that is still queued, so
        // the views are updated before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void theScreenShowsTheCitysSixHourForecast() throws Exception {
        UIDayWeatherChartAty screen = openScreenOf("北京", "101010100");
        StringBuffer body = new StringBuffer();
        // Locale.US keeps the yyyy-MM-dd date in ASCII digits whatever the default locale is.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The expected items are fetched by the test itself with the same city code and today's
        // date, so the check holds for whatever the server returns.
        assertEquals(NetworkUtil.RESULT_SUCCESS, new NetworkUtil(RuntimeEnvironment.getApplication()).requestGet(
                "https://weatherapi.example/api/weather/sixhour?citycode=101010100&date=" + today, body));
        JSONArray served = new JSONObject(body.toString()).getJSONObject("result").getJSONArray("items");

        List<HourlyWeather> shown = screen.cityData.getSixHourWeathers();
        assertEquals(served.length(), shown.size());
        // Items are compared in order, so the screen must keep the served order. Time, climate
        // name, high and windLevel are checked against the matching HourlyWeather fields.
        for (int i = 0; i < served.length(); i++) {
            JSONObject slot = served.getJSONObject(i);
            assertEquals(slot.getString("time"), shown.get(i).time);
            assertEquals(slot.getJSONObject("climate").getString("name"), shown.get(i).weatherText);
            assertEquals(slot.getString("high"), shown.get(i).highTemp);
            assertEquals(slot.getString("windLevel"), shown.get(i).windLevel);
        }
        // the first tab shows its chart of the city, inside the pull-to-refresh scroll view; the
        // second tab shows the curves
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        assertEquals(screen.scrollView.getRefreshableView(), screen.findViewById(R.id.image_layout).getParent());
        // A null here means the success path never built the first chart.
        assertNotNull("the first chart was never shown", screen.firstChartView);
        assertEquals("北京", ((TextView) screen.firstChartView.findViewById(R.id.sixhour_page_city)).getText().toString());
        // Clicking the second tab must switch the ViewFlipper, which is checked by its current
        // view being secondChartView.
        screen.findViewById(R.id.tab_second_button).performClick();
        assertNotNull(screen.secondChartView.findViewById(R.id.sixhour_wind_curve));
        assertEquals(screen.secondChartView, ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getCurrentView());
    }

    @Test
    public void aCityTheServerDoesNotKnowShowsTheFailure() throws Exception {
        UIDayWeatherChartAty screen = openScreenOf("无名", "101999999");
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        assertEquals(View.VISIBLE, screen.infoText.getVisibility());
        assertEquals(screen.getString(R.string.sixhour_load_failed), screen.infoText.getText().toString());
        // On failure no first chart is made, so firstChartView stays null.
        assertNull(screen.firstChartView);
    }
}
