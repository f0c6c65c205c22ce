package com.ralrazo.UI.tools;

import android.text.TextUtils;

import com.jalveDex.CUIProxy;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.Vector;

/**
 * Finds the days of a date range on which an almanac item is yi (or ji), from the app's almanac
 * module. The two result vectors are filled in step: entry i of each is the same day.
 */
public class YiJiSearcher {
    /** The yi item that a wedding day must have. */
    static final String WEDDING = "嫁娶";

    private static YiJiSearcher instance;

    public static synchronized YiJiSearcher getInstance() {
        if (instance == null) {
            instance = new YiJiSearcher();
        }
        return instance;
    }

    /**
     * Days from start to end (both included) on which keyword is yi (isYi) or ji.
     *
     * @return the number of days found
     */
    public int searchByKeyword(DateInfo start, DateInfo end, String keyword, boolean isYi,
                               Vector<YjcInfo> yjcs, Vector<DateInfo> dates) {
        yjcs.clear();
        dates.clear();
        if (TextUtils.isEmpty(keyword) || CUIProxy.getCustoModule() == null) {
            return 0;
        }
        // The module moves the date it is given, so it gets a copy.
        CUIProxy.getCustoModule().collectDates(new DateInfo(start), new DateInfo(end), keyword, isYi, yjcs, dates);
        return dates.size();
    }

    /**
     * Wedding days: days on which 嫁娶 is yi and whose clash hits neither the man's nor the woman's
     * zodiac animal (an empty animal is not checked).
     */
    public int searchWeddingDays(DateInfo start, DateInfo end, String men, String women,
                                 Vector<YjcInfo> yjcs, Vector<DateInfo> dates) {
        searchByKeyword(start, end, WEDDING, true, yjcs, dates);
        for (int i = dates.size() - 1; i >= 0; i--) {
            String chong = yjcs.get(i).getStrChong();
            if (clashes(chong, men) || clashes(chong, women)) {
                yjcs.remove(i);
                dates.remove(i);
            }
        }
        return dates.size();
    }

    /** A clash text reads "冲鼠(子午相冲)": the animal follows 冲. */
    static boolean clashes(String chong, String animal) {
        return !TextUtils.isEmpty(chong) && !TextUtils.isEmpty(animal)
                && chong.startsWith("冲" + animal.substring(0, 1));
    }
}
