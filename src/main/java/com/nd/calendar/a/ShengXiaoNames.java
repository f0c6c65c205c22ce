package com.nd.calendar.a;

/**
 * The twelve zodiac animals of com.nd.calendar.common.ShengXiaoNames, under the name the month
 * screen uses.
 */
public final class ShengXiaoNames {

	public static final String[] names = com.nd.calendar.common.ShengXiaoNames.NAMES;

	private ShengXiaoNames() {
	}
}
