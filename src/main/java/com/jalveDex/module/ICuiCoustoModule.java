/*
 * Declares calendar-item queries. They test a date against a YjcInfo, collect dates between start
 * and end into a vector with a count, load item rows, and look up one or many explanations by an
 * int and a name.
 */
package com.jalveDex.module;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.Vector;

public interface ICuiCoustoModule {

    boolean isMatch(DateInfo dateInfo, YjcInfo item);

    int collectDates(DateInfo start, DateInfo end, String name, boolean isEquals, Vector<YjcInfo> customList, Vector<DateInfo> items);

    /**
     * YijiCategoryModel reads each row's indexes 0, 1 and 2 as group, name and integer type.
     */
    int loadItems(Vector<String[]> items);

    boolean queryExplain(int i,String name, HuangLiExplainInfo info);

    boolean queryExplains(int i,String name, Vector<HuangLiExplainInfo> info);
}
