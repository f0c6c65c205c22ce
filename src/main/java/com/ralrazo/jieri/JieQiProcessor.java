/*
 * Returns the solar-term name for a date, cached in festivalInfo.strJqFtv. LunarUtil is consulted
 * only when the JieRiManager priority check passes and the cache is empty.
 */
package com.ralrazo.jieri;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.utils.JieRiManager;
import com.nd.calendar.util.LunarUtil;

public class JieQiProcessor implements JieRiProcessor {

	@Override
	public String getFestival(DateInfo dateInfo, FestivalInfo festivalInfo) {
		if (JieRiManager.isPriorityJieQi()) {
			// 二十四节气
			if (TextUtils.isEmpty(festivalInfo.strJqFtv)) {
				festivalInfo.strJqFtv = LunarUtil.getJieQiNameOnDay(dateInfo);
			}
		}
		// The cached value is returned even when the priority check fails.
		return festivalInfo.strJqFtv;

	}

    @Override
    public int getType() {
        return 2;
    }

    @Override
	public boolean appendFestival(DateInfo dateInfo, StringBuilder sb) {
		return false;
	}

}
