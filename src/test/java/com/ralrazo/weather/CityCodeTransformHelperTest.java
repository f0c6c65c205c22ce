package com.ralrazo.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nd.calendar.storage.DataManagerFactory;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;
import com.ralrazo.request.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** The stored cities' codes are upgraded through the weather server's city code answer. */
@RunWith(RobolectricTestRunner.class)
public class CityCodeTransformHelperTest {

    /**
     * The result sits in a one-element array because a lambda can capture only effectively final
     * locals. Null means no answer yet, and it stays null if nothing arrives within 1200 rounds of
     * 25 ms, about 30 s.
     */
    private static Boolean transform(Application app) throws Exception {
        final Boolean[] result = new Boolean[1];
        new CityCodeTransformHelper().transformCityCodes(app, success -> result[0] = success);
        for (int i = 0; i < 1200 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return result[0];
    }

    @Test
    public void aTransformationThatFailedIsTriedAgainOnTheNextCall() throws Exception {
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, com.nd.calendar.config.ConfigHelper.class,
                WidgetDataManager.class, DataManagerFactory.class, RequestManager.class, CalendarContext.class);
        StandinServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CityInfo beijing = new CityInfo();
        beijing.setName("北京");
        beijing.setCode("101010100");
        WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper().saveCity(app, beijing, false);

        // the server cannot be reached: the transformation fails
        StandinServer.stop();
        // The finally block restarts the server even when the assertion fails, so the rest of the
        // test still has it.
        try {
            assertEquals(Boolean.FALSE, transform(app));
        } finally {
            StandinServer.start();
        }

        // with the server back, the next call asks it again and succeeds
        assertEquals(Boolean.TRUE, transform(app));
        // Exactly one hit means the stopped server saw nothing and the retry asked once; start()
        // here returns the server whose hits are counted.
        assertEquals(1, StandinServer.start().hits("weatherapi.service.example", "/api/upgrade/v6/citycode"));
    }
}
