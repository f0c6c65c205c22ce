package com.ralrazo.CommData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The wind forecast of a city read from its stored wind column, one item a day with the day's date
 * and name, and the time zone of the city it was loaded with.
 */
public class ForecastData extends WindInfo {

	private static final Pattern GRADE = Pattern.compile("\\d+");

	private ArrayList<HourlyItem> items = new ArrayList<HourlyItem>();
	private String gmt = "";

	public void setCityId(int cityId) {
		setId(cityId);
	}

	public List<HourlyItem> getItems() {
		return items;
	}

	/** The city's time zone (hours from GMT), "" when unknown. */
	public String getGmt() {
		return gmt;
	}

	public void setGmt(String gmt) {
		this.gmt = gmt == null ? "" : gmt;
	}

	@Override
	public boolean setJsonString(String json) {
		items.clear();
		if (!super.setJsonString(json)) {
			return false;
		}
		try {
			JSONArray days = new JSONObject(json).getJSONObject("future").getJSONArray("items");
			for (int i = 0; i < days.length() && i < getDays().size(); i++) {
				JSONObject day = days.optJSONObject(i);
				DayWind wind = getDays().get(i);
				HourlyItem item = new HourlyItem();
				if (day != null) {
					item.date = day.optString("date", day.optString("dateStr", ""));
					item.name = day.optString("dateName", "");
				}
				item.text = wind.daywinddir + wind.daywindpwd;
				if (item.text.length() == 0) {
					item.text = "暂无";
				}
				Matcher m = GRADE.matcher(wind.daywindpwd);
				item.grade = m.find() ? Integer.parseInt(m.group()) : 0;
				items.add(item);
			}
			return true;
		} catch (Exception e) {
			items.clear();
			return false;
		}
	}
}
