/*
 * Schedules one-shot wakeups of TimeService through AlarmManager, either at the start of the next
 * minute or thirty minutes from now. Both methods use the same cached PendingIntent and cancel it
 * before setting it again, so only one tick of this kind is pending at a time. What the service
 * does is carried by the action_type and update_action extras.
 */
package com.ralrazo.Control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralrazo.Widget.TimeService;

import java.util.Calendar;

public class AlarmTimeTicker{
	private static PendingIntent tickerIntent = null;

	private static PendingIntent getPendingIntent(Context context){
		// The PendingIntent is built once and kept in a static field. Later calls reuse it
		// whatever context they pass.
		if(tickerIntent==null){	
			Intent intent = new Intent(context, TimeService.class);
			intent.putExtra("action_type", 100);
			intent.putExtra("update_action", 2);
			tickerIntent = PendingIntent.getService(context, 0, intent, 0);
		}
		return tickerIntent;
	}
	
	//分钟对齐
	public static void scheduleMinuteTick(Context context){
		long miles = System.currentTimeMillis();
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(miles);
		// Adds the seconds left in the current minute, with milliseconds kept. At 10:15:42.300 the
		// seconds field is 42, so 18 s are added and the tick fires at 10:16:00.300.
		final long fireTime = miles + (60-calendar.get(Calendar.SECOND))*1000L;
		
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent tickerIntent = getPendingIntent(context);
		try{
			alarmManager.cancel(tickerIntent);
			// RTC does not wake a sleeping device, so the tick is delivered when the device next
			// wakes.
			alarmManager.set(AlarmManager.RTC, fireTime, tickerIntent);
		}catch (SecurityException e) {
			e.printStackTrace();
			
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	//半小时后触发
	public static void scheduleHalfHourTick(Context context){
		long miles = System.currentTimeMillis();
		// Thirty minutes is 30 × 60 × 1000 = 1,800,000 ms from now, with no alignment to the
		// minute.
		long fireTime = miles + 30*60*1000;
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent tickerIntent = getPendingIntent(context);
		try{
			alarmManager.cancel(tickerIntent);
			alarmManager.set(AlarmManager.RTC, fireTime, tickerIntent);
		}catch (SecurityException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
