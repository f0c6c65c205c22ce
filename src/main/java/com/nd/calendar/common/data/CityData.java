package com.nd.calendar.common.data;

/**
 * Cities offered first when a weather city is added: each entry is {name, city code}, codes as in
 * the bundled city database.
 */
public class CityData {

	public static final String[][] hotCities = {
			{"北京", "101010100"},
			{"上海", "101020100"},
			{"广州", "101280101"},
			{"深圳", "101280601"},
			{"杭州", "101210101"},
	};
}
