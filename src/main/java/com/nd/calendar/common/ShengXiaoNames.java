package com.nd.calendar.common;

/**
 * The twelve zodiac animals (鼠 ... 猪), indexed by earthly branch.
 */
public final class ShengXiaoNames {

	public static final String[] NAMES = ComDataDef.CoustomData.zodiacAnimals;

	private ShengXiaoNames() {
	}
}
