package com.ralrazo.UI.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.ralrazo.common.AccountManager;
import com.ralrazo.common.ScheduleUtil;
import com.nd.todo.common.DateUtil;
import com.nd.todo.task.ScheduleManager;
import com.nd.todo.task.entity.Schedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class TodoCheckService extends Service {
	int checkCount = 1;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			ScheduleCheckThread processingThread = new ScheduleCheckThread(this);
			processingThread.start();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// stopSelf does not stop the thread started above.
		this.stopSelf();
	}

	final void checkSchedules() {

		ArrayList alerms = new ArrayList();

		String month = DateUtil.formatNow("yyyy-MM");

		Context context = getApplicationContext();
		AccountManager accountManager = AccountManager.getInstance(context);
		accountManager.load(true);
		ArrayList list = ScheduleManager.getInstance().getMonthSchedules(context,
				accountManager.getUserId(), month);
		/**
		 * 添加对重复日程的检查
		 */
		ArrayList repeats = ScheduleManager.getInstance().getRepeatSchedules(
				context, accountManager.getUserId(), month);

		list.addAll(alerms);

		// Read once for both double-reminder checks; the single-reminder branch reads the clock
		// again.
		long today = new Date().getTime();

		Iterator i = repeats.iterator(); // 检查重复日程里的提醒
		while (i.hasNext()) {

			Schedule s = (Schedule) i.next();

			ArrayList list1 = new ArrayList();

			ScheduleUtil.expandRepeats(list1, s, 
					month);
			list.addAll(list1);
		}

		if (!list.isEmpty()) {
			i = list.iterator();
			while (i.hasNext()) {
				Schedule item = (Schedule) i.next();
				item.remind = item.remind.replace("[", "");
				item.remind = item.remind.replace("]", "");
				// Same remind parsing as the receiver: "[15,60]" gives {"15","60"}.
				String[] remind = item.remind.split(",");

				// 生成通知
				try {
					String timeStr = DateUtil.format("yyyy-MM-dd HH:mm",
							DateUtil.parse(
									"yyyy-MM-dd HH:mm", item.start));

					if (item.isfullday) {
						timeStr = timeStr
								.substring(0, 10)
								+ " "
								+ SettingUtils.getSetting(this,
										"com.ralrazo.UI.view.Setting.DefaultRemindTime");
					}

					Long diffMinute = 0l;

					diffMinute = Long.valueOf(DateUtil.diffFromNow(timeStr));

					// Items starting now or earlier get no alarm.
					if (diffMinute <= 0) //已到期、过期
					{
						continue;
					}

					// An empty remind string splits to {""}, so it means no reminder.
					if (!remind[0].equals("")) {
						if (remind.length == 2) { // 双重提醒
							long sub1 = Long.parseLong(remind[0]);
							long sub2 = Long.parseLong(remind[1]);

							Date alertTime1 = DateUtil.getRemindTime(timeStr, sub1);
							Date alertTime2 = DateUtil.getRemindTime(timeStr, sub2);

							Bundle bundle1 = new Bundle();
							AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

							// Only alerts at most 50 s in the past are set; for example, an alert
							// 40 s ago is still set, and an alarm with a past time is delivered at
							// once.
							if (alertTime1.getTime() + 50000 >= today) { // 超过50秒设置，加入过期设置
								bundle1.putString("id", item.id);

								Intent intent = new Intent(this, TodoAlarmBroadcastReceiver.class);
								intent.putExtra("alerm", bundle1);
								PendingIntent sender = PendingIntent
										.getBroadcast(
												this,
												ScheduleUtil.getAlarmIndex(item.id),
												intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
								// FLAG_UPDATE_CURRENT keeps the newest extras, and cancelling
								// first drops any alarm left from an earlier run under this
								// request code.
								alarm.cancel(sender);
								alarm.set(AlarmManager.RTC_WAKEUP,
										alertTime1.getTime(), sender);
							}

							if (alertTime2.getTime() + 50000 >= today) { // 超过50秒设置，加入过期设置
								bundle1.putString("id", item.id);

								Intent intent = new Intent(this, TodoAlarmBroadcastReceiver.class); 
								intent.putExtra("alerm", bundle1);
								PendingIntent sender = PendingIntent
										.getBroadcast(
												this,
												(ScheduleUtil.getAlarmIndex(item.id) + 2),
												intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
								alarm.cancel(sender);
								alarm.set(AlarmManager.RTC_WAKEUP,
										alertTime2.getTime(), sender);
							}

						} else {

							Date alertTime = DateUtil.getRemindTime(timeStr,Long.parseLong(remind[0]));
							
							// A single reminder allows 60 s in the past instead of 50.
							if (alertTime.getTime() + 60000 >= new Date()
									.getTime()) { // 超过60秒设置，加入过期设置
								Intent intent = new Intent(this,TodoAlarmBroadcastReceiver.class); // 设置接收器
								Bundle bundle1 = new Bundle();
								bundle1.putString("id", item.id);
								intent.putExtra("alerm", bundle1);
								PendingIntent sender = PendingIntent
										.getBroadcast(this,
												ScheduleUtil.getAlarmIndex(item.id),
												intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

								AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
								alarm.cancel(sender);
								alarm.set(AlarmManager.RTC_WAKEUP,
										alertTime.getTime(), sender);
							} else {
								// This item's reminder has passed; move on to the next item.
								continue;
							}
						}
					}

				} catch (Exception e) {
					// Bad data in one item skips only that item.
					e.printStackTrace();
				}

			}
		}

	}

}
