package com.ralrazo.CommData;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookup tables of the fortune settings and of the built-in calendar backgrounds.
 * The status/grade tables are indexed [status] and [status][grade] (FortuneInfo2.loveStatus,
 * loveGrade, workStatus, workGrade); an index outside a table is an error the callers catch.
 * Their texts and the built-in background pictures are not in the project, so the tables are
 * empty until that data is supplied.
 */
public final class FortuneTables {

	/** Love status names, by FortuneInfo2.loveStatus. */
	public static final String[] loveStatusNames = {};
	/** Love grade names, by [loveStatus][loveGrade]. */
	public static final String[][] loveGradeNames = {};
	/** Work status names, by FortuneInfo2.workStatus. */
	public static final String[] workStatusNames = {};
	/** Work grade names, by [workStatus][workGrade]. */
	public static final String[][] workGradeNames = {};

	/** Drawable id of each built-in background, by its path name ("bk", "one", ... "2013"). */
	public static final Map<String, Integer> builtInBkResMap = new HashMap<String, Integer>();

	private FortuneTables() {
	}
}
