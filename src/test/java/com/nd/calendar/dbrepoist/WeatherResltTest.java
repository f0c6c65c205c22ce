package com.nd.calendar.dbrepoist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/** The bundled CustomResult.db, copied out as the app does: a city, an almanac term and a day's 宜/忌 are found. */
@RunWith(RobolectricTestRunner.class)
public class WeatherResltTest {

	/** Builds the database file from customresult.sql, as it is bundled. */
	private static File buildCustomResult(Context context) throws Exception {
		File file = new File(context.getCacheDir(), "customresult.db");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		BufferedReader in = new BufferedReader(new InputStreamReader(
				WeatherResltTest.class.getResourceAsStream("/com/nd/calendar/customresult.sql"), "UTF-8"));
		StringBuilder sql = new StringBuilder();
		for (String line; (line = in.readLine()) != null;) {
			if (line.startsWith("--")) {
				continue;
			}
			sql.append(line).append('\n');
			if (line.trim().endsWith(";")) {
				db.execSQL(sql.toString());
				sql.setLength(0);
			}
		}
		in.close();
		db.close();
		return file;
	}

	@Test
	public void cityAndTermAreFound() throws Exception {
		Context context = RuntimeEnvironment.application;
		SqliteHelper db = new SqliteHelper(context);
		assertTrue(db.openFromStream(new FileInputStream(buildCustomResult(context)), "CustomResult.db", 38));

		ArrayList<CityStruct> cities = new ArrayList<CityStruct>();
		assertTrue(WeatherReslt.getInstance(db).saveCities("深圳", cities));
		assertEquals("101280601", cities.get(0).getCode());
		assertEquals("广东", cities.get(0).getProvName());

		DbCoustomReslt almanac = new DbCoustomReslt();
		almanac.setDatabaseRef(db);
		HuangLiExplainInfo info = new HuangLiExplainInfo();
		assertTrue(almanac.queryExplain(0, "嫁娶", info));
		assertEquals("婚姻", info.getContextName());
		StringBuffer item = new StringBuffer();
		assertTrue(almanac.translateFilter("搬家", item));
		assertEquals("移徙", item.toString());

		YjcInfo day = new YjcInfo();
		assertTrue(almanac.loadYjcInfo(new DateInfo(2026, 1, 1), day));
		assertTrue(day.getArrayYi().size() > 0);
		assertTrue(almanac.matchDay(new DateInfo(2026, 1, 1), new YjcInfo(), day.getArrayYi().get(0), true));
	}
}
