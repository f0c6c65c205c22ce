/*
 * Looks up Gregorian festival names at two levels, main and normal, each gated by a bit in
 * enabledMask and by a JieRiManager priority check. getFestival returns one name, preferring a
 * main festival, and records in festivalType whether it came from the main level. getType only
 * reads that field, so it reflects the latest getFestival call on this instance. appendFestival
 * instead adds the names from every enabled level to the builder.
 */
package com.ralrazo.jieri;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.festival.GregorianHighFestival;
import com.ralrazo.festival.GregorianNormalFestival;
import com.ralrazo.utils.JieRiManager;

public class GongLiProcessor implements JieRiProcessor {

	/**
	 * Set to 1 only when the last getFestival call returned a main-level name; otherwise it stays
	 * 0.
	 */
	int festivalType = 0;
	private int enabledMask;

	public GongLiProcessor() {
		// Bit 1 enables the main level and bit 2 the normal level, so 1|2 = 3 enables both.
		enabledMask = 1 | 2; // 默认都允许
	}

	@Override
	public String getFestival(DateInfo dateInfo, FestivalInfo festivalInfo) {
		festivalType = 0;
		// 公历(月日)
		String strXinglijieri = null;
		// 只显示其中一个公历
		if (isLevelEnabled(1) && JieRiManager.isPriorityXingLiMain()) { // 显示主要的公历节日
			strXinglijieri = GregorianHighFestival.getFestival(dateInfo);
		}
		if (!TextUtils.isEmpty(strXinglijieri)) {
            festivalType=1;
			return strXinglijieri;
		}
		// 显示次要的公共节日
		if (isLevelEnabled(2) && JieRiManager.isPriorityXingLiNormal()) {
			strXinglijieri = GregorianNormalFestival.getFestivalName(dateInfo);
			if (!TextUtils.isEmpty(strXinglijieri)) {
				return strXinglijieri;
			}
		}
		return null;

	}

    @Override
    public int getType() {
        return festivalType;
    }

    @Override
	public boolean appendFestival(DateInfo dateInfo, StringBuilder sb) {
		String strXinglijieri;
		boolean appended = false;
		// 显示主要的公历节日
		if (isLevelEnabled(1) && JieRiManager.isPriorityXingLiMain()) {
			strXinglijieri = GregorianHighFestival.getFestivals(dateInfo);
			if (!TextUtils.isEmpty(strXinglijieri)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(strXinglijieri);
				appended = true;
			}
		}
		// 显示次要的公共节日
		if (isLevelEnabled(2) && JieRiManager.isPriorityXingLiNormal()) {
			strXinglijieri = GregorianNormalFestival.getFestivalNames(dateInfo);
			if (!TextUtils.isEmpty(strXinglijieri)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(strXinglijieri);
				appended = true;
			}
		}
		return appended;
	}

	private boolean isLevelEnabled(int flag) {
		return (enabledMask & flag) > 0;
	}

}
