/*
 * Converts the anonymityId inside a GetOldUserIdResult to a long with ConvertUtil.toLong. A null
 * result, response or inner result yields 0.
 */
package com.ralrazo.request.GetOldUserIdRequest;

import com.nd.calendar.util.ConvertUtil;

public class GetOldUserIdResultExt {
	public static long getUser91Id(GetOldUserIdResult result) {
		if(result == null || result.response == null ||
				result.response.result == null) {
			return 0;
		}
		return ConvertUtil.toLong(result.response.result.anonymityId);
	}
}
