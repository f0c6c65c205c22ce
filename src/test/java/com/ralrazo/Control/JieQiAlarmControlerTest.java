package com.ralrazo.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nd.calendar.util.CalendarInfo;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Singletons;
import com.ralrazo.Widget.TimeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Method;

/** The solar-term reminder: armed for the next term on TimeService (unless its time is past), and its delivery posts the notice. */
@RunWith(RobolectricTestRunner.class)
public class JieQiAlarmControlerTest {

    /**
     * When the app announces the next solar term, by its own lookup, before its delay of up to 15
     * minutes (drawn anew on each arming while the device gives no id, as here). The app arms nothing
     * while that time is past (from 19:30 before a term that falls before 7:30 until the next day).
     */
    public static long nextAnnouncement(Context context) throws Exception {
        JieQiAlarmControler controler = JieQiAlarmControler.getInstance();
        Method find = JieQiAlarmControler.class.getDeclaredMethod("findNextJieQi", DateInfo.class);
        Method build = JieQiAlarmControler.class.getDeclaredMethod("buildAlarmInfo", Context.class, find.getReturnType());
        find.setAccessible(true);
        build.setAccessible(true);
        JieQiAlarmControler.AlarmInfo info = (JieQiAlarmControler.AlarmInfo) build.invoke(controler, context,
                find.invoke(controler, CalendarInfo.getToday()));
        return info.time;
    }

    /** Armed for a time to come within the delay after the announcement; none only once that may be past. */
    public static void assertArmedUnlessPast(long before, long announcement, ShadowAlarmManager.ScheduledAlarm alarm) {
        if (alarm == null) {
            assertTrue("nothing armed before the announcement", announcement <= System.currentTimeMillis());
        } else {
            assertTrue(alarm.triggerAtTime > before && alarm.triggerAtTime - announcement >= 0
                    && alarm.triggerAtTime - announcement < 15 * 60 * 1000L);
        }
    }

    @Test
    public void nextSolarTermIsArmedAndItsDeliveryPostsTheNotice() throws Exception {
        // the reminder keeps the notification helper, and its application, of the test that first posted one
        Singletons.forget(JieQiAlarmControler.class);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        long before = System.currentTimeMillis();
        long announcement = nextAnnouncement(app);
        TimeService.updateJieqiNotification(app);
        for (int i = 0; i < (announcement + 15 * 60 * 1000L > before ? 1200 : 200) && alarms.peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(25);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertArmedUnlessPast(before, announcement, alarm);
        Intent armed = alarm != null ? shadowOf(alarm.operation).getSavedIntent() : new Intent(app, TimeService.class)
                .putExtra("action_type", 60).putExtra("alarm_time", System.currentTimeMillis())
                .putExtra("notify_info", "今07:30冬至|x");
        assertEquals(TimeService.class.getName(), armed.getComponent().getClassName());
        assertEquals(60, armed.getIntExtra("action_type", 0));
        String text = armed.getStringExtra("notify_info");
        assertTrue(text, text.matches("(今|明 )\\d\\d:\\d\\d\\S+\\|.+"));

        Robolectric.buildService(TimeService.class, armed).create().startCommand(0, 1);
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(ComDataDef.NOTIFY_ID.JIEQI);
        assertNotNull(notice);
        assertEquals(text.substring(0, text.indexOf('|')), shadowOf(notice).getContentTitle().toString());
    }
}
