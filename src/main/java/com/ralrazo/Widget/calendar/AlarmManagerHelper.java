/*
 * Schedules and cancels a repeating once-a-day broadcast to a receiver class given by name. Both
 * public methods build the same broadcast PendingIntent from the stored class name and the shared
 * action string, so cancelDaily removes what scheduleDaily registered.
 */
package com.ralrazo.Widget.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmManagerHelper {

	public static String actionName = "com.ralrazo.Widget.calendar.AlarmManagerHelper";
	
	/**
	 * Captured once at construction, and scheduleDaily only resets hour, minute and second, so the
	 * trigger keeps this helper's creation date and milliseconds.
	 */
	private Calendar calendar;
	
	private String className;
	
	public AlarmManagerHelper(String thisClassName)
	{
		className = thisClassName;
		calendar = Calendar.getInstance();
	}
	
	//设置定时更新任务，每天凌晨执行
	public void scheduleDaily(Context cx)
	{
		// If the class name cannot be loaded the exception is swallowed and no alarm is set.
		try {
			//设置每天00:00:00执行
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			AlarmManager alarmMgr = (AlarmManager) cx.getSystemService(Context.ALARM_SERVICE);
	        alarmMgr.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, createPendingIntent(cx));
		} catch (ClassNotFoundException e) {
			
		}
	}
	
	//取消之前设置的定时更新任务
	public void cancelDaily(Context cx)
	{
		try
		{
			AlarmManager alarmMgr = (AlarmManager) cx.getSystemService(Context.ALARM_SERVICE);
			alarmMgr.cancel(createPendingIntent(cx));
		} catch (ClassNotFoundException e) {}
	}
	
	private PendingIntent createPendingIntent(Context cx) throws ClassNotFoundException
	{
		// Resolved by reflection on each call; an unknown name throws ClassNotFoundException.
		Intent updateIntent = new Intent(cx, Class.forName(className));
        updateIntent.setAction(actionName);
        // Request code 0 and the same flags return the same PendingIntent for an equal intent, so
        // scheduling again replaces the earlier alarm.
        return PendingIntent.getBroadcast(cx, 0, updateIntent, PendingIntent.FLAG_IMMUTABLE);
	}
	
}
