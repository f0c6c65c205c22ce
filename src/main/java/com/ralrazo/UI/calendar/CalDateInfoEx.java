/*
 * Adds festival, lunar and per-day event data to the base `CalDateInfo` so that one object can
 * carry everything a calendar cell shows.
 */
package com.ralrazo.UI.calendar;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;

import java.util.ArrayList;
import java.util.Date;

public class CalDateInfoEx extends CalDateInfo
{
	/**
	 * Only written here; no getter is defined in this class.
	 */
	private FestivalInfo festival;
	private LunarInfo lunar;
	/**
	 * A raw list, so callers must cast its items themselves.
	 */
	private ArrayList events;
	
	public void setFestival(FestivalInfo festival) {
		this.festival = festival;
	}
	public LunarInfo getLunar() {
		return lunar;
	}
	public void setLunar(LunarInfo lunar) {
		this.lunar = lunar;
	}
	public ArrayList getEvents() {
		return events;
	}
	public void setEvents(ArrayList events) {
		this.events = events;
	}
	
	public CalDateInfoEx()
	{
		
	}
	public CalDateInfoEx( Date date )
	{
		super(date);
	}
}
