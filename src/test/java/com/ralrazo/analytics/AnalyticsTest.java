package com.ralrazo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.nd.analytics.internal.NdBufferData;
import com.nd.analytics.internal.NdPreferenceFile;
import com.nd.analytics.internal.entity.DbList;
import com.nd.analytics.internal.entity.Event;
import com.nd.analytics.internal.protocol.NdStartupAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** An event submitted through Analytics lands in the engine's SQLite buffer (offline, so kept). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void submittedEventIsBuffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // the engine keys its stored settings to the app's version name
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";

        Analytics.init(app);
        // the collect switches arrive with the server's report policy; set here as it would
        NdPreferenceFile.setSwitchFlags(0xFFFF);
        Analytics.submitEvent(app, 140210, "city_42");

        DbList<Event> events = null;
        for (int i = 0; i < 600; i++) {
            events = NdBufferData.getEvents();
            if (events.items != null && !events.items.isEmpty()) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(1, events.items.size());
        assertEquals(140210, events.items.get(0).type);
        assertEquals("city_42", events.items.get(0).sessionId);
    }

    /** The startup report's cipher has no key in the code: encoding fails inside the engine, no crash. */
    @Test
    public void startupReportWithoutKeyStaysInTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        Analytics.init(app);
        byte[] packet = new NdStartupAction(app).encode();
        assertEquals(2, packet[1]);
        assertTrue(packet.length > 16);
    }

    /** A report's body (IMEI, CUID, SIM ids) is not written to the system log while the engine's debug switch is off. */
    @Test
    public void aReportsBodyStaysOutOfTheLog() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        Analytics.init(app);
        new NdStartupAction(app).encode();
        assertTrue(ShadowLog.getLogsForTag("Post").isEmpty());
    }
}
