/*
 * Builds the twelve lunar-hour rows for one date and shares the current hour. loadData shows a
 * loading state and runs loadHourDetails on a background thread. That method passes a fresh
 * YjcInfo to isMatch, checks the arrays read from it, builds one entity per hour and posts the
 * list to the view on the UI thread. The YjcInfo is kept in a field so share can reuse it, so
 * share depends on a load having assigned it first.
 */
package com.peltaren.calendar.UI.huangli;

import android.view.ViewGroup;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.UI.huangli.bean.LunarHourDetailItemEntity;
import com.peltaren.calendar.base.AbstractPresenter;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class LunarHourDetailPresenterImpl extends AbstractPresenter<LunarHourDetailContract.View> implements LunarHourDetailContract.Presenter {
    private DateInfo dateInfo;
    private YjcInfo yjcInfo;

    public LunarHourDetailPresenterImpl(LunarHourDetailContract.View view, DateInfo dateInfo) {
        super(view);
        this.dateInfo = dateInfo;
    }

    public void loadData() {
        getView().showLoading("数据加载中");
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                loadHourDetails();
            }
        });
    }

    /**
     * 加载时辰值神信息
     */
    private void loadHourDetails() {
        // A new object on every load; isMatch receives it with dateInfo, and the hour arrays below
        // are read from it afterwards.
        yjcInfo=new YjcInfo();
        CUIProxy.getCustoModule().isMatch(dateInfo, yjcInfo);
        String[] hourGanZhi = yjcInfo.getArrayJiXHours();   // 时辰干支
        ArrayList<String> hourLuck = yjcInfo.getArrayJiXiong(); // 时辰值神
        boolean[] hourLuckyStates = getLuckyHours(yjcInfo);
        String[] hourPeriod = getActivity().getResources().getStringArray(R.array.cui_lunar_hour_period);
        // 判断当前是第几个时辰
        int index = ((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) % 24) + 1) / 2 % 12;

        // Every source must hold exactly 12 entries, because the loop below indexes all three
        // arrays and the list with the same i. A null or a size mismatch shows the error hint and
        // stops before any list is built.
        if (hourLuck == null || hourGanZhi == null ||
                hourGanZhi.length != 12 || hourLuck.size() != 12 ||
                hourPeriod.length != 12) {
            UiKit.runOnUiThread(() -> {
                getView().showHint("数据发生错误");
            });
            return;
        }

        List<LunarHourDetailItemEntity> entityList = new ArrayList<>(12);
        for (int i = 0; i < 12; ++i) {
            // 时辰值神
            String xjInfo = truncateToTwoChars(hourLuck.get(i));
            String xjExplain = getExplain(xjInfo);
            String hourPeriodStr = hourPeriod[i];

            LunarHourDetailItemEntity entity = new LunarHourDetailItemEntity();
            entityList.add(entity);
            entity.setSubtitle(xjInfo);
            entity.setContent(xjExplain);
            entity.setHourName(hourGanZhi[i]);
            // Comes from getLuckyHours, which marks an hour lucky when its 值神 text contains "吉".
            entity.setAuspicious(hourLuckyStates[i]);
            entity.setDetail(hourPeriodStr);
            // index puts the clock hour into two-hour blocks that start at 23:00. Hour 23 gives
            // (23+1)/2 = 12, and 12 % 12 = 0. Hour 0 gives 1/2 = 0, and hour 13 gives 14/2 = 7.
            // The matching row is selected only when the date is today.
            entity.setSelected(dateInfo.isToday() && index == i);
        }


        // The list was built on the background thread, so the view calls are posted to the UI
        // thread.
        UiKit.runOnUiThread(() -> {
            getView().hideLoading();
            getView().showData(entityList);
        });
    }

    /**
     * 获取时辰的吉凶状态
     */
    private boolean[] getLuckyHours(YjcInfo yjcInfo) {
        // Slots past the list's size, or every slot when the list is null, stay false, so the
        // result always has 12 entries.
        boolean[] lucks = new boolean[12];
        ArrayList<String> hourLuck = yjcInfo.getArrayJiXiong();
        for (int i = 0; hourLuck != null && i < lucks.length && i < hourLuck.size(); ++i) {
            String luck = hourLuck.get(i);
            // A null entry counts as unlucky.
            lucks[i] = luck != null && luck.contains("吉");
        }
        return lucks;
    }

    /**
     * 用于获取时辰值神的解释
     */
    private String getExplain(String name) {
        Vector<HuangLiExplainInfo> vecValue = new Vector<>();
        // Fills vecValue in place using option 13. Only the first match's description is used, and
        // no match gives "".
        CUIProxy.getCustoModule().queryExplains(13, name, vecValue);
        if (vecValue.size() != 0) {
            return vecValue.firstElement().getDescribe();
        }
        return "";
    }

    /**
     * 取前两个字，长度不超过两个字时返回空串
     */
    private String truncateToTwoChars(String text) {
        // Example: "青龙吉" gives "青龙", while "青龙" gives "" because the length must exceed 2.
        return text.length() > 2 ? text.substring(0, 2) : "";
    }

    @Override
    public void share(ViewGroup shotView) {
        // Does nothing when no share handler is available.
        if (CUIProxy.getShare() != null) {
            // 判断当前是第几个时辰
            int index = ((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) % 24) + 1) / 2 % 12;
            // Uses the current clock hour's block even when dateInfo is another day, and reads
            // yjcInfo from the last load.
            String[] jieXiongHours = yjcInfo.getArrayJiXHours();
            String[] hourPeriodStrs = getActivity().getResources().getStringArray(R.array.cui_lunar_hour_period);
            String dateStr = dateInfo.getDateTime("%04d年%02d月%02d日");
            String nongliStr = yjcInfo.getStrNongliMonth() + yjcInfo.getStrNongliDay();
            String hourStr = jieXiongHours[index] + "时";
            String period = hourPeriodStrs[index];
            // substring(1) drops the first character of the hour's gan-zhi, so "甲子" becomes "子".
            // The truncated 值神 name follows in parentheses.
            String shenStr = jieXiongHours[index].substring(1) + "时值神(" + truncateToTwoChars(yjcInfo.getArrayJiXiong().get(index)) + ")";

            String shareStr = dateStr + nongliStr + hourStr + period + shenStr;
            // Removes all whitespace from the combined text, including any inside the lunar month
            // and day strings.
            shareStr = shareStr.replaceAll("\\s", "");

            CUIProxy.getShare().shareView(getActivity(), shotView, shareStr);
        }

    }
}
