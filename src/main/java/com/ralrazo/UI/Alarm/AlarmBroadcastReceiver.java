/*
 * Voice playback runs on a new background thread. That thread loads the saved cities, builds clip
 * groups for the first one, loads every group with the stored voice id and then plays the groups
 * in order. The static player is the one handle shared between broadcasts and threads, and it is
 * read and written under the class lock, so a later stop broadcast can reach a player started by
 * an earlier one. Each play request first runs the same stop.
 */
package com.ralrazo.UI.Alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.sign.SigninActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily sign-in reminder (action com.ralrazo.UI.Sign.AlarmReceivers) posts a notification that
 * opens the sign-in screen. The weather voice (com.ralrazo.UI.Alarm.AlarmReceivers) is stopped when
 * "isStop" is set, and otherwise spoken for the first saved city with the chosen voice; an alarm
 * ("fromAlarm") also tells the time.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

	static final String ACTION_SIGN = "com.ralrazo.UI.Sign.AlarmReceivers";
	static final String SIGN_CHANNEL = "SIGN";
	/**
	 * A fixed id, also used as the PendingIntent request code, so each new reminder replaces the
	 * previous one rather than stacking.
	 */
	static final int SIGN_NOTIFICATION_ID = 1917300;

	private static AlarmSoundPlayer player;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_SIGN.equals(intent.getAction())) {
			showSignNotification(context);
		} else if (intent.getBooleanExtra("isStop", false)) {
			stopVoice();
		} else {
			playVoice(context.getApplicationContext(), intent.getBooleanExtra("fromAlarm", false));
		}
	}

	private void showSignNotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android O, and on older versions the builder's
		// channel id is ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(SIGN_CHANNEL, "签到提醒",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent open = new Intent(context, SigninActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, SIGN_NOTIFICATION_ID, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new NotificationCompat.Builder(context, SIGN_CHANNEL)
				.setSmallIcon(R.drawable.icon_t).setContentTitle("签到提醒").setContentText("今天还没有签到哦")
				.setContentIntent(contentIntent).setAutoCancel(true).build();
		manager.notify(SIGN_NOTIFICATION_ID, notification);
	}

	private static synchronized void stopVoice() {
		AlarmSoundPlayer.stopped = true;
		if (player != null) {
			player.stop();
			player = null;
		}
	}

	/**
	 * onReceive runs on the main thread, so city loading and playback move to a new thread that
	 * the receiver does not wait for.
	 */
	private static void playVoice(final Context context, final boolean fromAlarm) {
		stopVoice();
		new Thread() {
			@Override
			public void run() {
				List<CityWeatherInfo> cities = new ArrayList<CityWeatherInfo>();
				WidgetDataManager.getInstance(context).getCityRepository().loadCities(context, cities);
				if (cities.isEmpty()) {
					return;
				}
				try {
					String[][] clips = new WeatherVoiceBuilder(cities.get(0), fromAlarm ? 2 : 1, context).getClips();
					AlarmSoundPlayer current = new AlarmSoundPlayer();
					current.init(context);
					// The player is published after init, under the same lock stopVoice takes, so
					// a stop from this point on reaches this player.
					synchronized (AlarmBroadcastReceiver.class) {
						player = current;
					}
					AlarmSoundPlayer.stopOnFinish = true;
					int voiceId = AlarmConfig.readAlarmId();
					for (String[] group : clips) {
						current.loadSounds(group, voiceId);
					}
					// With three groups, groups 0 and 1 use playSounds and group 2 uses
					// playSoundsAndStop. An empty clip array plays nothing.
					for (int i = 0; i < clips.length; i++) {
						if (i == clips.length - 1) {
							current.playSoundsAndStop(clips[i]);
						} else {
							current.playSounds(clips[i]);
						}
					}
				} catch (Exception e) {
					// A failure is printed and ends the thread, and nothing reaches the caller.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
