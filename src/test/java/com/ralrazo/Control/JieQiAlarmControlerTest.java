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

import com.ralrazo.Widget.TimeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The solar-term reminder: armed for the next term on TimeService, and its delivery posts the notice. */
@RunWith(RobolectricTestRunner.class)
public class JieQiAlarmControlerTest {

    @Test
    public void nextSolarTermIsArmedAndItsDeliveryPostsTheNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        TimeService.updateJieqiNotification(app);
        for (int i = 0; i < 200 && alarms.peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(25);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        Intent armed = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TimeService.class.getName(), armed.getComponent().getClassName());
        assertEquals(60, armed.getIntExtra("action_type", 0));
        String text = armed.getStringExtra("notify_info");
        assertTrue(text, text.matches("(今|明 )\\d\\d:\\d\\d\\S+\\|.+"));

        Robolectric.buildService(TimeService.class, armed).create().startCommand(0, 1);
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(3008);
        assertNotNull(notice);
        assertEquals(text.substring(0, text.indexOf('|')), shadowOf(notice).getContentTitle().toString());
    }
}
