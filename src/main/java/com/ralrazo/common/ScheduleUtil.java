package com.ralrazo.common;

import com.nd.todo.task.entity.Schedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Reminder and repeat helpers for schedules. Repeat rules (repeat_type): 0/1 none, 2 weekly
 * (interval 2: on the start's weekday, otherwise Monday to Friday), 3 monthly on the start's day,
 * 4 yearly on the start's month and day; repeat_end, when set, is the last day.
 */
public class ScheduleUtil {

	/**
	 * Request code and notification id of a schedule's reminder: a multiple of 4, so the second
	 * reminder's index + 2 meets no other schedule's index.
	 */
	public static int getAlarmIndex(String id) {
		return (id == null ? 0 : id.hashCode() & 0x1fffffff) << 2;
	}

	/**
	 * Adds to list one copy of the schedule for each of its days in the "yyyy-MM" month, from its
	 * start day on, each starting (and ending) at the schedule's time on that day.
	 */
	public static void expandRepeats(ArrayList list, Schedule schedule, String month) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar first = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		Date last = null;
		try {
			first.setTime(dayFormat.parse(schedule.start));
			day.setTime(new SimpleDateFormat("yyyy-MM").parse(month));
			if (schedule.repeat_end != null && schedule.repeat_end.length() >= 10) {
				last = dayFormat.parse(schedule.repeat_end);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}
		int monthIndex = day.get(Calendar.MONTH);
		for (; day.get(Calendar.MONTH) == monthIndex; day.add(Calendar.DAY_OF_MONTH, 1)) {
			if (day.before(first) || (last != null && day.getTime().after(last)) || !repeatsOn(schedule, first, day)) {
				continue;
			}
			Schedule copy = new Schedule();
			schedule.CloneTo(copy);
			String date = dayFormat.format(day.getTime());
			copy.start = date + schedule.start.substring(10);
			copy.end = schedule.end != null && schedule.end.length() >= 10 ? date + schedule.end.substring(10) : copy.start;
			list.add(copy);
		}
	}

	private static boolean repeatsOn(Schedule schedule, Calendar first, Calendar day) {
		switch (schedule.repeat_type) {
		case 2:
			int weekday = day.get(Calendar.DAY_OF_WEEK);
			return schedule.interval == 2 ? weekday == first.get(Calendar.DAY_OF_WEEK)
					: weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY;
		case 3:
			return day.get(Calendar.DAY_OF_MONTH) == first.get(Calendar.DAY_OF_MONTH);
		case 4:
			return day.get(Calendar.MONTH) == first.get(Calendar.MONTH)
					&& day.get(Calendar.DAY_OF_MONTH) == first.get(Calendar.DAY_OF_MONTH);
		default:
			return day.get(Calendar.YEAR) == first.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == first.get(Calendar.DAY_OF_YEAR);
		}
	}
}
