/*
 * Schedules one-shot RTC alarms that start TimeService with a fixed update request, either at the
 * next whole minute or thirty minutes from now. Both methods reuse one cached PendingIntent, so
 * each new schedule replaces the pending alarm instead of adding another.
 */
package com.ralrazo.Control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrazo.Widget.TimeService;

import java.util.Calendar;

public class TimeTicker {
	static private PendingIntent pendingIntent = null;
	
	static private PendingIntent getPendingIntent(Context context) {
		// Built once per process and reused for every schedule.
		if (pendingIntent != null)
			return pendingIntent;
		
		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 100);
		intent.putExtra("update_action", 2);
		pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		
		return pendingIntent;
	}
	
	// 分钟闹钟
	public static void scheduleMinuteTick(Context context) {
		long startTime = System.currentTimeMillis();

		// 计算从现在时刻到下一分钟的毫秒数
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startTime);
		// The current seconds are subtracted to reach the minute boundary: at 10:15:42.500 the
		// delay is 18 000 ms, firing at 10:16:00.500. Milliseconds are not removed, so the alarm
		// lands up to a second past the boundary.
		long delay = 1000 * (60 - cal.get(Calendar.SECOND));
		startTime += delay;

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent operation = getPendingIntent(context);
		try{
			// RTC does not wake the device. A SecurityException is printed, and the alarm is then
			// not set.
			alarmManager.set(AlarmManager.RTC, startTime, operation);
		}catch(SecurityException e){
			e.printStackTrace();
		}
		Log.e("AlarmTimeTicker", "set alarm timeticker");
	}
	
	// 闲置时闹钟
	public static void scheduleSleepTick(Context context) {
		long startTime = System.currentTimeMillis();

		// 半小时后开启闹钟
		startTime += 1000 * 60 * 30;

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent operation = getPendingIntent(context);
		try{
			alarmManager.set(AlarmManager.RTC, startTime, operation);
		}catch(SecurityException e){
			e.printStackTrace();
		}
		Log.e("AlarmTimeTicker", "set sleep timeticker");
	}
}
