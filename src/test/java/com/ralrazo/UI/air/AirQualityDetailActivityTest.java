package com.ralrazo.UI.air;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;

import standin.server.StandinServer;

/** The air quality screen shows the city's AQI the server gives. */
@RunWith(RobolectricTestRunner.class)
public class AirQualityDetailActivityTest {

    @Test
    public void theScreenShowsTheCitysAirQuality() throws Exception {
        StandinServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // what the server says of the city's air today
        JSONObject current = new JSONObject(new Scanner(new URL(AqiDetailInfoRequest.URL + "?situs=101010100").openStream(),
                "UTF-8").useDelimiter("\\A").next()).getJSONObject("result").getJSONObject("current");

        AirQualityDetailActivity screen = Robolectric.buildActivity(AirQualityDetailActivity.class,
                AirQualityDetailActivity.createIntent(app, "101010100", 0, false)).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.tv_city_name);
        for (int i = 0; i < 400 && name.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("北京", name.getText().toString());
        assertEquals(String.valueOf(current.getInt("aqi")), ((TextView) screen.findViewById(R.id.tv_aqi_value)).getText().toString());
        assertEquals(current.getString("title"), ((TextView) screen.findViewById(R.id.tv_aqi_level)).getText().toString());
    }
}
