/*
 * Implements ICuiCoustoModule as an empty source: no date matches, and no items, dates or
 * explanations are produced. Callers' vectors are left untouched.
 */
package com.jalveDex.module;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.Vector;

public class CUICoustoDefault implements ICuiCoustoModule {
    @Override
    public boolean isMatch(DateInfo date, YjcInfo info) {
        return false;
    }

    @Override
    public int collectDates(DateInfo dateInfo, DateInfo dateInfo1, String id, boolean max, Vector<YjcInfo> items, Vector<DateInfo> dateInfos) {
        return 0;
    }

    @Override
    public int loadItems(Vector<String[]> items) {
        // With this, YijiCategoryModel receives no rows, builds no categories and tries the load
        // again on every call.
        return 0;
    }

    @Override
    public boolean queryExplains(int type, String name, Vector<HuangLiExplainInfo> infos) {
        return false;
    }

    @Override
    public boolean queryExplain(int type, String name, HuangLiExplainInfo info) {
        return false;
    }
}
