/*
 * Supplies network festival names while JieRiManager.isPriorityWangLuoJieRi() is true. getFestival
 * caches a short name in festivalInfo.strWangLuoJirRi and returns null when the check fails.
 * appendFestival appends the full name to the builder, with a comma before it when the builder
 * already holds text.
 */
package com.ralrazo.jieri;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.festival.NetWorkFestival;
import com.ralrazo.utils.JieRiManager;

public class WangLuoJieRiProcessor implements JieRiProcessor {

	@Override
	public String getFestival(DateInfo dateInfo, FestivalInfo festivalInfo) {
		if (JieRiManager.isPriorityWangLuoJieRi() == false)
			return null;

		if (TextUtils.isEmpty(festivalInfo.strWangLuoJirRi)) {
			festivalInfo.strWangLuoJirRi = NetWorkFestival.getFestivalName(dateInfo);
		}
		return festivalInfo.strWangLuoJirRi;

	}

    @Override
    public int getType() {
        return 0;
    }

    @Override
	public boolean appendFestival(DateInfo dateInfo, StringBuilder sb) {
		if (JieRiManager.isPriorityWangLuoJieRi()) {
			String wangjie = NetWorkFestival.getFestivalFullName(dateInfo);
			if (false == TextUtils.isEmpty(wangjie)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(wangjie);

				return true;
			}
		}
		return false;
	}

}
