package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * A legal holiday or adjusted work day (User.db HolidayInfo: dDate, sHoliday, iRest).
 */
public class HolidayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private String holiday;
	private int rest;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHoliday() {
		return holiday;
	}

	public void setHoliday(String holiday) {
		this.holiday = holiday;
	}

	public int getRest() {
		return rest;
	}

	public void setRest(int rest) {
		this.rest = rest;
	}

	public int year;
	public int month;
	public int day;

	public HolidayInfo() {
	}

	/**
	 * @param date "yyyy-MM-dd"
	 * @param holiday name of the holiday
	 * @param rest 1 for a day off, otherwise a work day
	 */
	public HolidayInfo(String date, String holiday, int rest) {
		this.date = date;
		this.holiday = holiday;
		this.rest = rest;
		try {
			String[] parts = date.trim().split("-");
			year = Integer.parseInt(parts[0]);
			month = Integer.parseInt(parts[1]);
			day = Integer.parseInt(parts[2].length() > 2 ? parts[2].substring(0, 2) : parts[2]);
		} catch (Exception e) {
			// an unreadable date leaves year/month/day 0
		}
	}

	/** Day of the month. */
	public int getDay() {
		return day;
	}

}
