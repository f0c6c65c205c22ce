/*
 * Sends the app's alarm broadcasts to its own package and checks what the receivers do. The
 * sign-in alarm posts one notification whose content intent opens SigninActivity. The voice alarm
 * with isStop sets AlarmSoundPlayer.stopped. Without isStop, the voice plays for a city whose
 * weather was first fetched from StandinServer. assertVoiceEnds waits for a STOP_ALARM broadcast,
 * which the player sends when the voice ends.
 */
package com.ralrazo.UI.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.calendar.config.SettingsStore;
import com.nd.calendar.storage.CalendarStore;
import com.nd.calendar.storage.DataManagerFactory;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Control.WeatherController;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;
import com.ralrazo.UI.sign.SigninActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** The sign-in alarm posts the reminder that opens the sign-in screen; the voice alarm with isStop stops the voice, without it speaks to its end. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {

	@Test
	public void signAlarmPostsReminderAndVoiceAlarmStopsTheVoice() {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits delivery to this app's receivers. Robolectric delivers broadcasts
		// through the main looper, so the idle runs onReceive.
		app.sendBroadcast(new Intent("com.ralrazo.UI.Sign.AlarmReceivers").setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is expected, so any other notification posted on this
		// application fails the count.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(SigninActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// Resetting the flag first means the assert can only pass if this broadcast set it.
		AlarmSoundPlayer.stopped = false;
		app.sendBroadcast(new Intent("com.ralrazo.UI.Alarm.AlarmReceivers").putExtra("isStop", true)
				.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AlarmSoundPlayer.stopped);
	}

	@Test
	public void voiceAlarmSpeaksTheFirstCityToItsEnd() throws Exception {
		// Forgets the same singletons as the weather update test, so the store and the weather
		// controller use this test's application.
		Singletons.forget(com.nd.calendar.common.ConfigHelper.class, SettingsStore.class, WidgetDataManager.class,
				DataManagerFactory.class, WeatherController.class);
		StandinServer.start();
		Application app = RuntimeEnvironment.getApplication();
		CalendarStore store = WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper();
		CityInfo city = new CityInfo();
		city.setName("北京");
		city.setCode("101010100");
		store.saveCity(app, city, false);
		// The city's weather, as the weather update stores it.
		UpdateWeatherService.requestUpdateAll(app);
		Robolectric.buildService(UpdateWeatherService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Waits up to 1200 rounds of 25 ms until the city has a stored value, so the voice alarm
		// has the city's weather to read.
		for (int i = 0; i < 1200 && TextUtils.isEmpty(store.getCityTime(app, String.valueOf(city.getId()), 2)); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}

		assertVoiceEnds(app, () -> app.sendBroadcast(new Intent("com.ralrazo.UI.Alarm.AlarmReceivers").setPackage(app.getPackageName())));
	}

	/** Runs start; the voice it starts is spoken on its own thread, and at its end the player asks the alarm to stop. */
	public static void assertVoiceEnds(Application app, Runnable start) throws InterruptedException {
		final boolean[] ended = {false};
		// The receiver is registered before start runs, so a STOP_ALARM sent as soon as the voice
		// ends is not missed.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ended[0] = true;
			}
		}, new IntentFilter("com.ralrazo.action.STOP_ALARM"));
		start.run();
		// Up to 600 rounds of 50 ms, about 30 seconds. The main looper must run each round,
		// because the STOP_ALARM broadcast is delivered there while the voice plays on its own
		// thread.
		for (int i = 0; i < 600 && !ended[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("the voice never ended", ended[0]);
	}
}
