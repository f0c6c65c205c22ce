/*
 * Builds FortuneRequestParams for a person and a day, adding the day as a date key and the
 * URL-encoded name as "user".
 */
package com.ralrazo.almanac.card.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;

import java.net.URLEncoder;
import java.util.Date;

public class FortuneRequestUtil {
	public static FortuneRequestParams createParams(PeopleInfo peopleInfo) {
		final DateInfo today = com.nd.calendar.util.LunarCalendar.now();
		final FortuneRequestParams params = new FortuneRequestParams(peopleInfo);
		// Month and day are zero-padded, for example 2000, 1 and 12 gives "20000112".
		params.addParams("day", today.getDateTime("%04d%02d%02d"));
		// Uses URLEncoder's single-argument form, which relies on the platform's default charset.
		params.addParams("user", "" + URLEncoder.encode(peopleInfo.sPersonName));
		return params;
	}

	/**
	 * Same as createParams, but for the given date instead of today.
	 */
	public static FortuneRequestParams createParamsForDate(PeopleInfo peopleInfo, Date date) {
		final FortuneRequestParams params = new FortuneRequestParams(peopleInfo);
		final DateInfo today = new DateInfo(date);
		params.addParams("day", today.getDateTime("%04d%02d%02d"));
		params.addParams("user", "" + URLEncoder.encode(peopleInfo.sPersonName));
		return params;
	}

	/**
	 * Only the entry for today's parameters is removed, because createParams always uses the
	 * current date.
	 */
	public static void clearCache(TodayFortuneRequest request, PeopleInfo info) {
		request.removeCache(FortuneRequestUtil.createParams(info));
	}
}
