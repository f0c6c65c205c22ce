package com.ralrazo.CommData;

/**
 * One column of the wind forecast: the day it is for and its wind.
 */
public class HourlyItem {
	/** yyyy-MM-dd */
	public String date = "";
	/** the day's name (yesterday, today, a weekday) */
	public String name = "";
	/** direction then strength, "暂无" when the day has no wind */
	public String text = "";
	/** the lowest wind grade named in the strength, 0 when it names none */
	public int grade;
}
