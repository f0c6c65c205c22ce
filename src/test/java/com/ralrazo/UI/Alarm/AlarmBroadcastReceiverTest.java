package com.ralrazo.UI.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralrazo.UI.sign.SigninActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-in alarm posts the reminder that opens the sign-in screen; the voice alarm with isStop stops the voice. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {

	@Test
	public void signAlarmPostsReminderAndVoiceAlarmStopsTheVoice() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.ralrazo.UI.Sign.AlarmReceivers").setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(SigninActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		AlarmSoundPlayer.stopped = false;
		app.sendBroadcast(new Intent("com.ralrazo.UI.Alarm.AlarmReceivers").putExtra("isStop", true)
				.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AlarmSoundPlayer.stopped);
	}
}
