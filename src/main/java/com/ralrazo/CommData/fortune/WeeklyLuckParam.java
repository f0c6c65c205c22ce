/*
 * Builds the request body for a weekly luck: the person's JSON and one day of the wanted week. It
 * is only sent, never read back.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;

import org.json.JSONObject;

/**
 * Request of a weekly luck: the person and a day of the week.
 */
public class WeeklyLuckParam implements ICommData {

	public PeopleInfo people;
	public DateInfo date;

	public WeeklyLuckParam(PeopleInfo people, DateInfo date) {
		this.people = people;
		this.date = date;
	}

	@Override
	public boolean SetJsonString(String json) {
		// Requests are never parsed, so this always returns false.
		return false;
	}

	@Override
	public JSONObject ToJsonObject() {
		try {
			JSONObject j = new JSONObject();
			if (people != null) {
				j.put("people", people.ToJsonObject());
			}
			if (date != null) {
				// The date goes out as yyyy-MM-dd.
				j.put("date", date.getDateTime("yyyy-MM-dd"));
			}
			return j;
		} catch (Exception e) {
			return null;
		}
	}
}
