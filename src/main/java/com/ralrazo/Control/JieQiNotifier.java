/*
 * Schedules and delivers solar-term reminders. On a background thread, scheduleAlarm cancels any
 * pending alarm and, if the calendarSet preference allows it, walks forward from today to the next
 * term whose reminder time is still ahead. It then builds a "title|message" text and an alarm
 * time, and sets an RTC_WAKEUP alarm that starts TimeService with action_type 60. handleAlarm
 * takes such an intent, splits the text at the first '|', shows it as a notification if the alarm
 * is under an hour old, and schedules the next alarm, so each delivery sets up the following one.
 */
package com.ralrazo.Control;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.Widget.WidgetUtil;
import com.nd.calendar.config.AppConstants;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.DataUtils;
import com.nd.calendar.util.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 节气提醒
 * @see TimeService
 * 
 *
 */
public class JieQiNotifier {
	
	private static final int[] solarTermCodes = new int[] {};

	/**
	 * The position of a name here is the index used into the jieqi_sige and jieqi_gh resource
	 * arrays.
	 */
	private static final String[] solarTermNames = new String[] 
	{
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"", 
		"",
		"",
		"",
		"",
	};

	/**
	 * Created on the first getInstance call; the object keeps no state besides this reference.
	 */
	private static JieQiNotifier instance = null;

	public static JieQiNotifier getInstance() {
		if (instance == null) {
			instance = new JieQiNotifier();
		}
		return instance;
	}

	private void prepare(Context context) {
	}
	
	/**
	 * 注册节气提醒
	 */
	public void scheduleAlarm(final Context context) {
		prepare(context);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Cancelling first means a new schedule replaces any existing alarm rather
					// than adding a second one; the match ignores extras.
					cancelAlarm(context);
					
					// Reminders count as enabled when the preference is absent.
					if (WidgetUtil.getWidgetPreferences(context, "calendarSet").getBoolean("", true)) {
						DateInfo info = LunarCalendar.now();
						AlarmCandidate candidate = findNextSolarTerm(info);
						if (candidate != null) {
							AlarmInfo2 alarmInfo = buildAlarmInfo(context, candidate);
							
							// Runs before the null check below; adjustAlarmTime itself tolerates a
							// null argument.
							adjustAlarmTime(alarmInfo);
							
							if (alarmInfo != null && !TextUtils.isEmpty(alarmInfo.info)) {
								PendingIntent pi = buildAlarmIntent(context, alarmInfo);
								setAlarm(context, alarmInfo.time, pi);
							}
						}
					}
				} catch (Exception e) {
					// Any failure is only printed; no alarm is set, and the chain stops until
					// scheduleAlarm is called again.
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void adjustAlarmTime(AlarmInfo2 info) {
		// 提醒时间随机推迟一段时间
		if (info != null && info.time > 0) {
			// Adds 1000 ms times AppConstants.randomInt(15 * 60), i.e. a count of seconds, so
			// reminders do not all fire at exactly 07:30 or 19:30.
			info.time += 1000 * AppConstants.randomInt(15 * 60);
		}
		
		if (info != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			String time =sdf.format(new Date(info.time));
			Log.e("xxx", time);
		}
	}

	private PendingIntent buildAlarmIntent(Context context, AlarmInfo2 info) {
		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 60);
		
		if (info != null) {
			intent.putExtra("notify_info", info.info);
			intent.putExtra("alarm_time", info.time);
		}
		
		// FLAG_UPDATE_CURRENT overwrites the extras of an existing matching PendingIntent, so the
		// latest info and time are the ones delivered.
		PendingIntent pi = PendingIntent
			.getService(
					context,
					ComDataDef.REQUEST_CODE.JIEQI_ALARM,
					intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return pi;
	}
	
	private void setAlarm(Context context, long time, PendingIntent pi) {
		
		// A time not after the current moment sets nothing, so an alarm is never set in the past.
		if (pi!=null && time > System.currentTimeMillis()) {
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			try {
				am.set(AlarmManager.RTC_WAKEUP, time, pi);	
			} catch (SecurityException e) {
				e.printStackTrace();		
			}
		}
	
	}
	
	private void cancelAlarm(Context context) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		try {
			// This intent has no extras, yet it matches the scheduled one, because extras are not
			// part of PendingIntent identity.
			am.cancel(buildAlarmIntent(context, null));
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
	
	public void handleAlarm(Context context, Intent intent) {
		
		if (intent != null) {
			String info = intent.getStringExtra("notify_info");
			if (!TextUtils.isEmpty(info)) {
				// Only the first '|' splits the text; for example, "A|B|C" gives title "A" and
				// message "B|C". Text without '|' shows nothing, but the next alarm is still
				// scheduled.
				int index = info.indexOf("|");
				if (index != -1) {
					String title = info.substring(0, index);
					String message = info.substring(index + 1);
					
					// A missing alarm_time reads as 0 and is therefore always too old. For
					// example, an alarm for 08:00 delivered at 08:50 is shown, while one delivered
					// at 09:01 is dropped.
					long alarmTime = intent.getLongExtra("alarm_time", 0);
					
					//如果是1小时以内的节气提醒 才提示
					if (System.currentTimeMillis() - alarmTime < 60 * 60 * 1000) {
						try {
							showNotification(context, title, message);
						} catch (RuntimeException e) {
							e.printStackTrace();
							String crashInfo = e.getMessage() + " crash in " + "showAlarmNotify";
							CrabSDK.uploadException(new Exception(crashInfo, e));
						}
					}
				}
			}
			// 注册下次的闹钟
			scheduleAlarm(context);
		}
	}
	
	private void showNotification(Context context, String title, String message) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Built from the notification_jieqi RemoteViews layout rather than a standard template.
		Notification notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
		notification.contentView = new RemoteViews(context.getApplicationInfo().packageName, R.layout.notification_jieqi);
		notification.contentView.setTextViewText(R.id.tv_title, title);
		notification.contentView.setTextViewText(R.id.tv_notification, message);
		
		// FLAG_AUTO_CANCEL removes the notification when it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = buildContentIntent(context);
		// A fixed id means at most one solar-term notification is ever shown, and a new one
		// replaces the old.
		nm.cancel(ComDataDef.NOTIFY_ID.JIEQI);
		nm.notify(ComDataDef.NOTIFY_ID.JIEQI, notification);
	}
	
	private PendingIntent buildContentIntent(Context context) {
		Intent intent = CalendarApp.getLaunchIntent(context);
		intent.setAction("");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		
		PendingIntent contentIntent = PendingIntent.getActivity(
				context,
				ComDataDef.REQUEST_CODE.JIEQI_ALARM_OT_HULIVIEW,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		return contentIntent;
	}
	
	/**
	 * Linear search that returns -1 for an unknown name, in which case buildAlarmInfo returns
	 * null.
	 */
	private static int indexOfSolarTerm(String name) {
		int len = solarTermNames.length;
		for (int i = 0; i < len; i++) {
			if (solarTermNames[i].equals(name)) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * time is the alarm moment in epoch milliseconds; info is the "title|message" text read by
	 * handleAlarm.
	 */
	static class AlarmInfo2 {
		public AlarmInfo2(long time2, String info2) {
			time = time2;
			info = info2;
		}

		public long time;
		public String info;
	}
	
	static class AlarmCandidate {
		public AlarmCandidate(Date date2, String name2) {
			date = date2;
			name = name2;
		}
		public Date date;
		public String name;
	}
	
	/**
	 * Walks forward one day at a time from date until isValidTime accepts a term, then returns
	 * that term's name and date.
	 */
	private AlarmCandidate findNextSolarTerm(DateInfo date) {
		while (true) {
			try {				
				String term = LunarCalendar.getInstance().getSolarTermAround(date);
				// The first token is the term name, and DataUtils.parseDate turns the tokens into
				// a Date. Fewer than two tokens, a null Date or any exception ends the search with
				// null.
				String[] terms = term.split(" ");
				if (terms != null && terms.length > 1) {
					String termName = terms[0];
					Date termDate = DataUtils.parseDate(date, terms);
					if (null == termDate) {
						return null;
					}
					if (isValidTime(termDate)) {
						return new AlarmCandidate(termDate, termName);
					}
				} else {
					break;
				}			
				
				// The same term can come back for several neighbouring days; stepping on
				// eventually reaches the next one.
				date = CalendarUtils.addDays(1, date);
			} catch (Exception e) { 
				return null;
		    }
		}

		return null;
	}
	
	/**
	 * Compares year, month and day in the default time zone, ignoring the time of day.
	 */
	private static boolean isSameDay(Date date1, Date date2) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date1);  
		int year1 = calendar.get(Calendar.YEAR);
		int month1 = calendar.get(Calendar.MONTH);
		int day1 = calendar.get(Calendar.DAY_OF_MONTH);
		
		calendar.setTime(date2);  
		int year2 = calendar.get(Calendar.YEAR);
		int month2 = calendar.get(Calendar.MONTH);
		int day2 = calendar.get(Calendar.DAY_OF_MONTH);
		
		return year1 == year2 && month1 == month2 && day1 == day2;
	}
	
	/**
	 * Mirrors the scheduling rule in buildAlarmInfo: a term at or after 07:30 is reminded at 07:30
	 * that day, and an earlier one at 19:30 the day before. The term is accepted only if that
	 * reminder moment has not yet passed.
	 */
	private boolean isValidTime(Date date) {
		Calendar current = Calendar.getInstance();
		current.setTimeInMillis(System.currentTimeMillis());
		int curHour = current.get(Calendar.HOUR_OF_DAY);
		int curMinute = current.get(Calendar.MINUTE);
		
		Date curDate = current.getTime();
		current.add(Calendar.DAY_OF_MONTH, 1);
		Date nextDate = current.getTime();
		current.add(Calendar.DAY_OF_MONTH, -2);
		
		// current now sits one day before this moment, so only dates within the past 24 hours or
		// later are considered.
		if (date.getTime() > current.getTimeInMillis()) {
			int hours = date.getHours();
			int minute = date.getMinutes();
			
			//如果是当天的，取决于当前时间是7点半前后
			if (isSameDay(curDate, date) && (hours > 7 || (hours==7 && minute >= 30))) {
				//在7点半以前
				if (curHour < 7 || (curHour == 7 && curMinute < 30)) {
					return true;
				}
				
			} else if ((isSameDay(curDate, date) || isSameDay(nextDate, date))
					&& (hours < 7 || (hours==7 && minute < 30))){
				// Worked example: at 20:00, a term tomorrow at 05:00 would need a reminder at
				// 19:30 today, which has passed, so it is rejected and the walk moves on. At
				// 07:00, a term today at 10:00 is accepted.
				if (isSameDay(nextDate, date) && (curHour < 19 || (curHour == 19 && curMinute < 30))) {
					return true;
				}
				
			} else {
				return true;
			}
		}
		
		return false;
	} 

	//定time
	private AlarmInfo2 buildAlarmInfo(Context context, AlarmCandidate candidate) {
		// Returns the alarm time and the notification text for a term, or null if the term name is
		// unknown or any step throws.
		try {
			StringBuilder message = new StringBuilder();
			int idx = JieQiNotifier.indexOfSolarTerm(candidate.name);
			if (idx != -1) {
				Resources res = context.getResources();
				// Both arrays are indexed like solarTermNames, so they must list the terms in the
				// same order with at least as many items.
				String sige = res.getStringArray(R.array.jieqi_sige)[idx];
				String gh = res.getStringArray(R.array.jieqi_gh)[idx];
				
				Date date = candidate.date;
				Calendar now = Calendar.getInstance();
				now.setTimeInMillis(System.currentTimeMillis());
				now.get(Calendar.HOUR_OF_DAY);
				
				now.setTime(date);
				int hours = now.get(Calendar.HOUR_OF_DAY);
				int minute = now.get(Calendar.MINUTE); 
				
				// Hour, minute and second are overwritten below; milliseconds stay as they were in
				// the term's date.
				now.set(Calendar.HOUR_OF_DAY, 12);
				now.set(Calendar.MINUTE, 00);
				now.set(Calendar.SECOND, 00);
				
				//在七点半之后的闹铃
				if (hours >= 7 && (hours!=7 || minute >= 30)) {
					// Terms at or after 07:30 ring at 07:30 the same day; for example, a term at
					// 14:05 gives 07:30 that morning.
					now.set(Calendar.HOUR_OF_DAY, 7);
					now.set(Calendar.MINUTE, 30);
					
					message.append("");
					message.append(String.format("",
							hours,
							minute));
					
				} else {//在七点半之前的闹铃
					// Terms before 07:30 ring at 19:30 the previous evening; for example, a term
					// at 03:10 gives 19:30 the day before.
					now.add(Calendar.DATE, -1);
					now.set(Calendar.HOUR_OF_DAY, 19);
					now.set(Calendar.MINUTE, 30);
					
					message.append("");
					message.append(String.format("",
							date.getHours(),
							date.getMinutes()));
				}
				
				// The name closes the title; everything after the '|' becomes the notification
				// message.
				message.append(candidate.name).append("|");

				
				message.append(sige).append("").append(gh);		
				
				return new AlarmInfo2(now.getTimeInMillis(), message.toString());
			}
		} catch (Exception e) {
		}
		
		// scheduleAlarm sets no alarm when this returns null.
		return null;
	}
	

}
