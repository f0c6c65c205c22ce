/*
 * Feeds two fixed JSON answers, one of type 100 and one of type 200, into the weather beans
 * through setJsonString and checks the strings they derive. Each bean parses its own copy, so DAYS
 * is read twice, by the day bean and by the wind bean, while the PM bean gets only its own
 * fragment.
 */
package com.ralrazo.CommData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The weather answer's type-100 and type-200 items, as stored in a city's row, read into the beans
 * the weather widgets, voice alarm and share text read (day 1 is today).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherJsonBeansTest {

	private static final String NOW = "{\"type\":100,\"now\":{\"temp\":\"21\",\"desc\":{\"title\":\"多云\"}},"
			+ "\"today\":{\"dayid\":2,\"nightid\":1},\"summary\":{\"right\":{\"pubdate\":\"08:00\",\"date\":\"2026-12-16\",\"gmt\":8}},"
			+ "\"pm\":{\"text\":\"75 良\"},\"windHumidity\":{\"wind\":\"北风3级\",\"humidity\":\"40%\"}}";
	/**
	 * The first item is yesterday, so index 1 of the parsed days is today.
	 */
	private static final String DAYS = "{\"type\":200,\"future\":{\"items\":["
			+ "{\"date\":\"2026-12-15\",\"dateName\":\"昨天\",\"temp\":{\"low\":3,\"height\":11},\"climate\":{\"id\":1,\"name\":\"晴\"},\"nightClimate\":{\"id\":1,\"name\":\"晴\"},\"winds\":{\"grade\":\"2级\",\"direction\":\"东风\"}},"
			+ "{\"date\":\"2026-12-16\",\"dateName\":\"今天\",\"temp\":{\"low\":5,\"height\":12},\"climate\":{\"id\":2,\"name\":\"多云\"},\"nightClimate\":{\"id\":7,\"name\":\"小雨\"},\"winds\":{\"grade\":\"3级\",\"direction\":\"北风\"}}]}}";

	@Test
	public void storedAnswerReadsAsTodaysWeather() {
		RealTimeWeatherInfo now = new RealTimeWeatherInfo();
		now.setJsonString(NOW);
		assertFalse(now.isNullData());
		assertEquals("多云", now.getNowWeather());
		// The weather code comes from the day id of today in the answer, which is 2.
		assertEquals(2, now.getWeatherCode());
		assertEquals("21℃", now.getTemp());
		assertEquals("北风3级", now.getWind());

		DayWeatherInfo days = new DayWeatherInfo();
		days.setJsonString(DAYS);
		DayWeatherInfo.DayInfo today = days.getDays().get(1);
		// Low 5 and high 12 become 5~12℃, the day and night climates are joined by 转, and the date
		// is shown as month/day.
		assertEquals("5~12℃", today.temperature);
		assertEquals("多云转小雨", today.info);
		assertEquals("12/16", today.date2);
		assertEquals(7, today.tempInfo.nightid);

		WindInfo wind = new WindInfo();
		wind.setJsonString(DAYS);
		// The wind for day 1 joins today's direction and grade.
		assertEquals("北风3级", wind.getDayWindInfo(1));

		PMIndex pm = new PMIndex();
		pm.setJsonString("{\"text\":\"75 良\"}");
		// The PM text is split at the space into the value and the hint.
		assertEquals("75", pm.getGovSource().getPM25());
		assertEquals("良", pm.getGovSource().getHint());
	}
}
