/*
 * Splits the yi/ji screen in two. The presenter owns the date range, weekend filter and mode and
 * answers date questions; the view only receives each finished result set with its explanation.
 */
package com.peltaren.calendar.UI.huangli;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;

import java.util.Date;
import java.util.Vector;

public class YijiContract {
    public interface Presenter extends BasePresenter {
        /**
         * Start bound first, then end bound.
         */
        DateInfo[] getDates();

        String[] getDateTexts();

        void setDate(DateInfo date, boolean isStart);

        void setWeekendOnly(boolean onlyWeekend);

        void setYi(boolean isYi);

        boolean isWeekend(Date date);
    }

    public interface View extends BaseView<Presenter> {
        void showYijiInfo(HuangLiExplainInfo explainInfo, Vector<DateInfo> dateInfos, Vector<YjcInfo> yjcInfos);
    }
}
