/*
 * Builds almanac data (YjcInfo) for one date and passes it, together with the DateInfo, to every
 * BaseCalendarCardData in a card list; other list entries are skipped. The YjcInfo comes from the
 * CalendarContext custom module and gets the year's shenxiao from the lunar calendar. It is
 * reported through CrabSDK when its Chinese era text is empty or starts with 年.
 */
package com.ralrazo.model.almanac;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.huangli.hl_helper;
import com.ralrazo.model.almanac.card.BaseCalendarCardData;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.google.gson.Gson;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;

/**
 * 更新日历卡片数据的处理器
 */
public class CalendarCardDataProcessor {
    public static void applyToCards(ArrayList<Object> cards, DateInfo info) {
        YjcInfo yjcInfo = buildYjcInfo(info);
        // buildYjcInfo has already run by this point, even for a null info. If it returns null
        // (see below), the whole call does nothing.
        if (cards == null || info == null || yjcInfo == null) {
            return;
        }
        for (Object item : cards) {
            if (item instanceof BaseCalendarCardData) {
                ((BaseCalendarCardData) item).updateData(info, yjcInfo);
            }
        }
    }

    private static YjcInfo buildYjcInfo(DateInfo info) {
        YjcInfo yjcInfo = new YjcInfo();
        try {
            // If this returns null, the next line throws NullPointerException; the catch below
            // swallows it, so null is returned. If this call itself throws, the empty YjcInfo
            // created above is returned instead.
            yjcInfo = CalendarContext.getInstance(CalendarApp.appContext).getCoustoModule().getYjcInfo(info);
            yjcInfo.setYearShenXiao(getShenxiao(info));
            if (TextUtils.isEmpty(yjcInfo.getStrChineseEra())) {
                Log.e("xxx-1", DateInfoFormatterUtil.formatDate(info), new Throwable());
                Log.e("xxx-1", new Gson().toJson(yjcInfo));
                CrabSDK.uploadCrash(new Throwable(DateInfoFormatterUtil.formatDate(info) + "\n" + new Gson().toJson(yjcInfo)));
            } else if (yjcInfo.getStrChineseEra().startsWith("年")) {
                Log.e("xxx-1", DateInfoFormatterUtil.formatDate(info), new Throwable());
                CrabSDK.uploadCrash(new Throwable(DateInfoFormatterUtil.formatDate(info)));
            }
        } catch (Exception e) {
            hl_helper.logError(" GetCYJResult error ");
        }

        return yjcInfo;
    }

    private static String getShenxiao(DateInfo info) {
        // The lunar lookup gets a new DateInfo built from info, not info itself. A missing result
        // gives an empty shenxiao.
        LunarInfo lunar = CalendarInfo.getLunarInfo(new DateInfo(info));
        if (lunar == null) {
            return "";
        }

        return lunar.shenxiao;
    }
}
