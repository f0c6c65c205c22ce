package com.nd.calendar.config;

import com.nd.calendar.common.ComDataDef;

/**
 * The almanac tables of ComDataDef.CoustomData under the names their callers use.
 */
public final class CalendarTables {

	/** Names of the almanac items (宜, 忌, 冲, 生肖 ...). */
	public static final String[] almanacTerms = ComDataDef.CoustomData.almanacTerms;
	/** Explanation type of each almanac item, parallel to almanacTerms (-1: none). */
	public static final int[] clashIndexMap = ComDataDef.CoustomData.almanacIndexes;
	/** "冲鼠(子午相冲)" ... indexed by earthly branch. */
	public static final String[] zodiacClashes = ComDataDef.CoustomData.clashDescriptions;
	/** The twelve zodiac animals, indexed by earthly branch. */
	public static final String[] zodiacNames = ComDataDef.CoustomData.zodiacAnimals;
	/** Pictures of the digits 0-9. */
	public static final Integer[] iconResIds = ComDataDef.CoustomData.digitImageIds;

	private CalendarTables() {
	}
}
