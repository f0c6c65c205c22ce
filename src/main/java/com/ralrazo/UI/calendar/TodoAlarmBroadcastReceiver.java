package com.ralrazo.UI.calendar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.common.AccountManager;
import com.ralrazo.common.ScheduleUtil;
import com.nd.todo.common.DateUtil;
import com.nd.todo.task.ScheduleManager;
import com.nd.todo.task.entity.Schedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

public class TodoAlarmBroadcastReceiver extends BroadcastReceiver {

	public NotificationManager notificationManager;

	int baseId = 1917243;
	/**
	 * Used as the notification channel id.
	 */
	String todoTag = "TODO";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Bundle ids = bundle.getBundle("alerm");

		String id = ids.getString("id");

		AccountManager accountManager = AccountManager.getInstance(context);
		accountManager.load(true);
		Schedule s = ScheduleManager.getInstance().getSchedule(context, id, accountManager.getUserId());
		// The schedule may have been deleted since the alarm was set; then nothing is shown.
		if (s == null) {
			return;
		}
		ArrayList list = new ArrayList();

		String month = DateUtil.formatNow("yyyy-MM");

		if (s.repeat_type != 0) {
			ArrayList repeats = new ArrayList();
			ScheduleUtil.expandRepeats(repeats, s, month);
			list.addAll(repeats);
		} else {
			list.add(s);
		}

		if (!list.isEmpty()) {
			Iterator i = list.iterator();
			while (i.hasNext()) {
				Schedule item = (Schedule) i.next();

				// A remind value such as "[15,60]" becomes "15,60" and then {"15","60"}; a single
				// offset gives one element.
				item.remind = item.remind.replace("[", "");
				item.remind = item.remind.replace("]", "");
				String[] remind = item.remind.split(",");

				// 生成通知
				try {
					String timeStr = DateUtil.format("yyyy-MM-dd HH:mm",
							DateUtil.parse("yyyy-MM-dd HH:mm",
									item.start));

					// Full-day items keep the yyyy-MM-dd part and take the time of day from the
					// DefaultRemindTime setting.
					if (item.isfullday) {
						timeStr = timeStr.substring(0, 10)
								+ " "
								+ SettingUtils.getSetting(
										context,
										"com.ralrazo.UI.view.Setting.DefaultRemindTime");
					}

					Long diffMinute = 0l;
					

					diffMinute = Long.valueOf(DateUtil.diffFromNow(timeStr));

					if (diffMinute < 0) { //已过期
						continue;
					}

					if (!item.remind.equals("")) {

						if (remind.length == 2) { // 双重提醒
							long sub1 = Long.parseLong(remind[0]);
							long sub2 = Long.parseLong(remind[1]);

							Date alertTime1 = DateUtil.getRemindTime(timeStr, sub1);
							Date alertTime2 = DateUtil.getRemindTime(timeStr, sub2);

							// Example: an alert 30 s ago gives -30000 and is shown, while an alert
							// 10 s ahead gives 10000 and is not.
							if (alertTime1.getTime() - System.currentTimeMillis() < 5000 && alertTime1.getTime() - System.currentTimeMillis() >-60000) {
								showNotification(
										context,
										"日程'" + s.name + "'",
										getRemindLabel(context, remind[0]), item.id);
							}

							if (alertTime2.getTime() - System.currentTimeMillis() < 5000 && alertTime2.getTime() - System.currentTimeMillis() > -60000) {
								showNotification(
										context,
										"日程'" + s.name + "'",
										getRemindLabel(context, remind[1]), item.id);
							}

						} else {
							Date alertTime = DateUtil.getRemindTime(timeStr, Long.parseLong(remind[0]));

							if (alertTime.getTime() - System.currentTimeMillis() < 5000 && alertTime.getTime() - System.currentTimeMillis() > -60000) {
								showNotification(
										context,
										"日程'" + s.name + "'",
										getRemindLabel(context, remind[0]), item.id);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	private void showNotification(Context context, String header, String type,
			String scheduleId) {
		String remindTitle = (String) context.getText(R.string.remin_title);
		String remindText = "";

		if (type.equals("正点")) {
			remindText = header + type + "到期";
		} else {
			remindText = header + "将在" + type + "到期";
		}

		Intent intent = new Intent(context, UIWelcome.class);
		// A random action makes every intent distinct, so getActivity with request code 0 never
		// returns an earlier PendingIntent.
		intent.setAction("show_calendar" + UUID.randomUUID().toString());
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Channels are needed from Android O on; creating one with an existing id does not add a
		// second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(todoTag,
					remindTitle, NotificationManager.IMPORTANCE_HIGH));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, todoTag)
				.setSmallIcon(R.drawable.icon_t).setTicker(remindText)
				.setWhen(System.currentTimeMillis()).setContentTitle(remindTitle)
				.setContentText(remindText).setContentIntent(contentIntent);
		Notification notification = builder.build();

		String path = SettingUtils.getSetting(context, "com.ralrazo.UI.view.Setting.RemindRing");

		if (!path.equals("")) {
			// 使用自行选择的闹铃声音
			Intent intentService = new Intent();
			intentService.setClass(context, TodoNoticeService.class);
			context.startService(intentService);
			// The service plays the ring, so the notification's own sound is cleared to avoid
			// playing two sounds.
			notification.sound = null;
		} else {
			// 采用系统声音
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		int alarmIndex = ScheduleUtil.getAlarmIndex(scheduleId);

		// The id comes from the schedule, so a newer notification for the same schedule replaces
		// the older one.
		notificationManager.notify(alarmIndex, notification);

	}

	/**
	 * Maps a minute offset to its label; an empty string or an unlisted value such as 45 gives "",
	 * and a non-numeric string throws NumberFormatException to the caller's catch.
	 */
	private String getRemindLabel(Context context, String s) {

		String label = "";

		if (!s.equals("")) {
			switch (Integer.parseInt(s)) {
			case 0:
				label = context.getText(R.string.remin0).toString();
				break;
			case 5:
				label = context.getText(R.string.remin5).toString();
				break;
			case 15:
				label = context.getText(R.string.remin15).toString();
				break;
			case 30:
				label = context.getText(R.string.remin30).toString();
				break;
			case 60:
				label = context.getText(R.string.remin1H).toString();
				break;
			case 120:
				label = context.getText(R.string.remin2H).toString();
				break;
			case 1440:
				label = context.getText(R.string.remin1DAY).toString();
				break;
			case 2880:
				label = context.getText(R.string.remin2DAY).toString();
				break;
			case 10080:
				label = context.getText(R.string.remin1W).toString();
				break;
			}
		}

		return label;
	}

}
