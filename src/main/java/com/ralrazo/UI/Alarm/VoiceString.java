/*
 * Builds a spoken weather report sentence for a city and picks a background track name, both
 * driven by the current hour on the device clock. Hours 17 to 23 count as evening. In the evening
 * the report spans forecast days 1 and 2 and gives only the low temperature; otherwise it uses day
 * 1 alone and gives a low-to-high range.
 */
package com.ralrazo.UI.Alarm;

import android.text.TextUtils;

import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult;
import com.ralrazo.weather.NewWeatherInfo;

import java.util.Calendar;

public class VoiceString {
	public static String buildWeatherReport(NewWeatherInfo psnewWeatherInfo,
			int flag, String cityName) {

		// Every occurrence of each suffix is removed, not only a trailing one; a null city name
		// throws.
		cityName = cityName.replace("市", "").replace("县", "")
				.replace("自治区", "").replace("特别行政区", "");

		// The forecast list needs at least three daily entries, since index 2 is read as well.
		CityWeatherInfoResult.Response.Result.Daily daily = psnewWeatherInfo.getResult().daily.get(1);

		CityWeatherInfoResult.Response.Result.Daily tDaily = psnewWeatherInfo.getResult().daily.get(2);

		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int mm = c.get(Calendar.MINUTE);

		String daybegin = "";
		String sdaybegin = "";
		String tdaybegin = "";
		// In the daytime branch both names come from day 1, so they always match and the later "转"
		// join is not used.
		if (hour >= 17 && hour <= 23) { // 今晚
			daybegin = "今天夜间,到明天白天,";
			sdaybegin = daily.climate.shortName;
			tdaybegin = tDaily.climate.shortName;

		} else { // 今天
			daybegin = "今天白天到夜间,";
			sdaybegin = daily.climate.shortName;
			tdaybegin = daily.climate.shortName;
		}

		String tt = "黄历天气，为您播报最新天气，";
		StringBuilder sb = new StringBuilder();
		// Only hours 0 to 5 keep "Hi"; every other greeting is replaced by "您好".
		String res = getGreetingForHour(hour);
		if (!res.equals("Hi")) {
			res = "您好";
		}
		sb.append(res + "，");
		// With flag 2 the time is spoken, so 14:02 gives "现在是14点两分,".
		if (flag == 2) {
			sb.append("现在是");
			sb.append(formatTimeNumber(hour));
			sb.append("点");
			sb.append(formatTimeNumber(mm));
			sb.append("分,");
		}

		sb.append(tt + cityName + "，" + daybegin);

		if (sdaybegin.equals(tdaybegin)) {
			sb.append(sdaybegin);
		} else {
			sb.append(sdaybegin + "转" + tdaybegin);
		}

		sb.append(",");

		if (hour >= 17 && hour <= 23) {
			sb.append("最低温度");
			if (daily.temp.low < 0) {
				sb.append("零下");
			}
			sb.append(formatTemperature(daily.temp.low));
			sb.append("摄氏度");
		} else {
			sb.append("温度");
			if (daily.temp.low < 0) {
				sb.append("零下");
			}
			sb.append(formatTemperature(daily.temp.low));
			sb.append("到");
			if (daily.temp.height < 0) {
				sb.append("零下");
			}
			sb.append(formatTemperature(daily.temp.height));
			sb.append("摄氏度");
		}
		sb.append("，");
		sb.append(daily.winds.direction);
		if (!daily.winds.direction.endsWith("风"))
			sb.append("风");
		sb.append("，");

		// "2级" becomes "二级"; "2" becomes "二" and then gets "级" added below; "3" becomes "3级".
		if (TextUtils.equals(daily.winds.grade, "2级")) {
			sb.append("二级");
		} else if (TextUtils.equals(daily.winds.grade, "2")) {
			sb.append("二");
		} else {
			sb.append(daily.winds.grade);
		}

		if (!daily.winds.grade.endsWith("级"))
			sb.append("级");

		return sb.toString();
	}

	private static String getGreetingForHour(int hour) {
		if (hour >= 0 && hour <= 5)
			return "Hi";
		else if (hour >= 6 && hour <= 10)
			return "早上好";
		else if (hour >= 11 && hour <= 12)
			return "中午好";
		else if (hour >= 13 && hour <= 16)
			return "下午好";
		else if (hour >= 17 && hour <= 18)
			return "傍晚好";
		else if (hour >= 19 && hour <= 23)
			return "晚上好";
		return "Hi";
	}

	/**
	 * Only the value 2 is spelled out, as "二"; every other value stays in digits.
	 */
	private static String formatTemperature(int temp) {
		return temp == 2 ? "二" : String.valueOf(temp);
	}

	/**
	 * Only 2 becomes "两", e.g. minute 2 reads "两分".
	 */
	private static String formatTimeNumber(int time) {
		return time == 2 ? "两" : String.valueOf(time);
	}

	/**
	 * Returns a one-element array, with the night track for hours 17 to 23 and the day track
	 * otherwise.
	 */
	public static String[] getBackgroundMusicNames() {
		Calendar c = Calendar.getInstance();

		int hour = c.get(Calendar.HOUR_OF_DAY);
		String musicname;
		if (hour >= 17 && hour <= 23) { // 今晚
			musicname = "bgmusic_begin_night";
		} else {
			musicname = "bgmusic_begin_day";
		}

		return new String[] { musicname };

	}
}
