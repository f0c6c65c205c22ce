/*
 * Supplies Buddhist festival names for a date, but only while JieRiManager.isPriorityFoLi() is
 * true. getFestival caches a single name in festivalInfo.strFoLi so later calls reuse it, while
 * appendFestival adds the full list of names to a shared comma-separated builder.
 */
package com.ralrazo.jieri;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.festival.BuddhaFestival;
import com.ralrazo.utils.JieRiManager;

public class FoLiProcessor implements JieRiProcessor {

	@Override
	public String getFestival(DateInfo dateInfo, FestivalInfo festivalInfo) {

		if (JieRiManager.isPriorityFoLi() == false) {
			return null;
		}
		// The lookup runs only when the cached field is empty, so a name already stored is
		// returned unchanged.
		if (TextUtils.isEmpty(festivalInfo.strFoLi)) {
			festivalInfo.strFoLi = BuddhaFestival.getBuddhaFestival(dateInfo);
		}
		return festivalInfo.strFoLi;

	}

    @Override
    public int getType() {
        return 1;
    }

    @Override
	public boolean appendFestival(DateInfo dateInfo, StringBuilder sb) {
		if (JieRiManager.isPriorityFoLi()) {
			String folijieri = BuddhaFestival.getBuddhaFestivals(dateInfo);
			if (false == TextUtils.isEmpty(folijieri)) {
				if(sb.length()>0){
					sb.append(",");
				}
				sb.append(folijieri);
				return true;
			}
		}
		return false;
	}

}
