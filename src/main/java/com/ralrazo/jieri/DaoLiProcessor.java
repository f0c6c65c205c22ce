/*
 * Supplies Taoist festival names for a date, but only while JieRiManager.isPriorityDaoLi() is
 * true. getFestival caches a single name in festivalInfo.strDaoLi so later calls reuse it, while
 * appendFestival adds the full list of names to a shared comma-separated builder.
 */
package com.ralrazo.jieri;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.festival.TaoismFestival;
import com.ralrazo.utils.JieRiManager;

public class DaoLiProcessor implements JieRiProcessor {

	@Override
	public String getFestival(DateInfo dateInfo, FestivalInfo festivalInfo) {

		if (JieRiManager.isPriorityDaoLi() == false) {
			return null;
		}

		// The lookup runs only when the cached field is empty, so a name already stored is
		// returned unchanged.
		if (TextUtils.isEmpty(festivalInfo.strDaoLi)) {
			festivalInfo.strDaoLi = TaoismFestival.getFestivalName(dateInfo);
		}
		return festivalInfo.strDaoLi;

	}

    @Override
    public int getType() {
        return 1;
    }

    @Override
	public boolean appendFestival(DateInfo dateInfo, StringBuilder sb) {
		if (JieRiManager.isPriorityDaoLi()) {
			String daoli = TaoismFestival.getFestivalNames(dateInfo);
			if (false == TextUtils.isEmpty(daoli)) {
				if(sb.length()>0){
					sb.append(",");
				}
				sb.append(daoli);
				return true;
			}
		}
		return false;
	}

}
