/*
 * Copies the bundled raw database out to CustomResult.db at version 38 with openFromStream. It
 * then looks up a city by name through WeatherReslt, and almanac data through DbCoustomReslt,
 * which is handed the same open helper.
 */
package com.nd.calendar.dbrepoist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The bundled CustomResult.db, copied out as the app does: a city, an almanac term and a day's 宜/忌 are found. */
@RunWith(RobolectricTestRunner.class)
public class WeatherResltTest {


	@Test
	public void cityAndTermAreFound() throws Exception {
		Context context = RuntimeEnvironment.application;
		SqliteHelper db = new SqliteHelper(context);
		assertTrue(db.openFromStream(context.getResources().openRawResource(com.ralrazo.UI.R.raw.customresult), "CustomResult.db", 38));

		ArrayList<CityStruct> cities = new ArrayList<CityStruct>();
		assertTrue(WeatherReslt.getInstance(db).findCitiesByName("深圳", cities));
		assertEquals("101280601", cities.get(0).getCode());
		assertEquals("广东", cities.get(0).getProvName());

		DbCoustomReslt almanac = new DbCoustomReslt();
		// DbCoustomReslt is created empty and handed the open helper here, before any of its
		// queries below.
		almanac.setDatabaseRef(db);
		HuangLiExplainInfo info = new HuangLiExplainInfo();
		assertTrue(almanac.queryExplain(0, "嫁娶", info));
		assertEquals("婚嫁", info.getContextName());
		StringBuffer item = new StringBuffer();
		// translateFilter writes the term that a search word maps to into the buffer. The buffer
		// starts empty, so its toString is that term alone.
		assertTrue(almanac.translateFilter("搬家", item));
		assertEquals("移徙", item.toString());

		YjcInfo day = new YjcInfo();
		assertTrue(almanac.loadYjcInfo(new DateInfo(2026, 1, 1), day));
		assertTrue(day.getArrayYi().size() > 0);
		// The first item from the day's own getArrayYi list, matched against that same day, must
		// give true.
		assertTrue(almanac.matchDay(new DateInfo(2026, 1, 1), new YjcInfo(), day.getArrayYi().get(0), true));
	}
}
