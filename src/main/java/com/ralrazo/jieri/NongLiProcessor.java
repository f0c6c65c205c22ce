/*
 * Looks up lunar festival names at two levels, main and normal, each gated by a bit in enabledMask
 * and by a JieRiManager priority check. getFestival prefers a main festival and sets festivalType
 * to 1 for it, which getType then reports. Otherwise it falls back to the normal-level name, which
 * may be null or empty. appendFestival adds the main level's alternate name and the normal level's
 * names, separated by commas.
 */
package com.ralrazo.jieri;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.festival.LunarHighFestival;
import com.ralrazo.festival.LunarNormalFestival;
import com.ralrazo.utils.JieRiManager;

public class NongLiProcessor implements JieRiProcessor {

	int festivalType = 0;
	private int enabledMask;

	public NongLiProcessor() {
		// Both bits are set (1|2 = 3), so isLevelEnabled(1) and isLevelEnabled(2) are both true.
		enabledMask = 1 | 2;
	}

	@Override
	public String getFestival(DateInfo dateInfo, FestivalInfo festivalInfo) {
		// 农历（月日），返回
		festivalType = 0;
		String strNongLiJieRi = null;
		if (isLevelEnabled(1) && JieRiManager.isPriorityNongLiMain()) { // 显示主要的传统节日
			strNongLiJieRi = LunarHighFestival.getFestivalName(dateInfo);
			if (!TextUtils.isEmpty(strNongLiJieRi)) {
                festivalType = 1;
				return strNongLiJieRi;
			}

		}
		if (isLevelEnabled(2) && JieRiManager.isPriorityNongLiNormal()) { // 显示农历每月的次要节日
			strNongLiJieRi = LunarNormalFestival.getFestivalName(dateInfo);
		}
		return strNongLiJieRi;

	}

    @Override
    public int getType() {
        return festivalType;
    }

    @Override
	public boolean appendFestival(DateInfo dateInfo, StringBuilder sb) {
		String strNongLiJieRi;
		boolean appended = false;
		if (isLevelEnabled(1) && JieRiManager.isPriorityNongLiMain()) { // 显示主要的传统节日
			// Appends the alternate name rather than the name getFestival returns.
			strNongLiJieRi = LunarHighFestival.getFestivalAltName(dateInfo);
			if (!TextUtils.isEmpty(strNongLiJieRi)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(strNongLiJieRi);
				appended = true;
			}
		}

		if (isLevelEnabled(2) && JieRiManager.isPriorityNongLiNormal()) { // 显示次要的传统节日
			strNongLiJieRi = LunarNormalFestival.getFestivalNames(dateInfo);
			if (!TextUtils.isEmpty(strNongLiJieRi)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(strNongLiJieRi);
				appended = true;
			}
		}
		return appended;
	}

	private boolean isLevelEnabled(int flag) {
		return (enabledMask & flag) > 0;
	}

}
