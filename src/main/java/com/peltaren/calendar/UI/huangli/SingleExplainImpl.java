/*
 * Loads explanation entries for SingleExplainActivity in one of two modes, chosen by the type
 * string. The lunar mode builds year, month and day gan-zhi texts with zodiac names and runs one
 * query for each. The festival mode queries the festival named in content. Both modes run their
 * queries inside the deferred manager's when() and hand the list to the view's showExplains in
 * done().
 */
package com.peltaren.calendar.UI.huangli;

import android.text.TextUtils;
import android.util.Pair;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.base.AbstractPresenter;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;
import com.nd.calendar.common.ComDataDef;
import com.nd.calendar.util.LunarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jdeferred.DoneCallback;

public class SingleExplainImpl extends AbstractPresenter<SingleExplainContract.View> implements SingleExplainContract.Presenter{

    private DateInfo dateInfo;
    private String explainType;
    private String content;
    public SingleExplainImpl(SingleExplainContract.View view, DateInfo dateInfo, String explainType, String content){
        super(view);
        this.dateInfo=dateInfo;
        this.explainType=explainType;
        this.content=content;
    }

    public void execute() {
        // Any other type, including null, loads nothing, and the view is never called.
        if (TextUtils.equals(explainType, "EXPLAIN_TYPE_LUNAR_YMD")) {
            loadLunarExplain();
        } else if (TextUtils.equals(explainType, "EXPLAIN_TYPE_FESTIVAL")) {
            loadFestivalExplain();
        }

    }

    /**
     * 用于查询数据表
     */
    private Vector<HuangLiExplainInfo> queryExplains(int iOption, String strKeyWord) {
        Vector<HuangLiExplainInfo> vecValue = new Vector<HuangLiExplainInfo>();
        // The query fills the vector in place, and an empty vector means no match.
        CUIProxy.getCustoModule().queryExplains(iOption, strKeyWord, vecValue);
        return vecValue;
    }

    /**
     * 加载干支相关的解释
     */
    public void loadLunarExplain() {
        YjcInfo yjc = new YjcInfo();
        CUIProxy.getCustoModule().isMatch(dateInfo, yjc);
        // All three gan-zhi strings are required because the code below takes characters from
        // each. If any is empty, nothing is shown.
        if (TextUtils.isEmpty(yjc.getStrTianGanYear()) ||
                TextUtils.isEmpty(yjc.getStrTianGanMonth()) ||
                TextUtils.isEmpty(yjc.getStrTianGanDay())) {
            return;
        }

        // substring(1, 2) takes the second character, so "甲子" gives "子". Its index then selects
        // the zodiac animal name.
        String shuXiang = LunarUtil.zodiacAnimals[LunarUtil.getZodiacIndex(yjc.getStrTianGanYear().substring(1, 2))];
        // Produces text such as "甲子属" followed by the animal name.
        final String yContent = String.format("%s属%s", yjc.getStrTianGanYear(), shuXiang);
        final String mContent = String.format("%s:%s月",
                yjc.getStrTianGanMonth(),
                LunarUtil.zodiacAnimals[LunarUtil.getZodiacIndex(yjc.getStrTianGanMonth().substring(1, 2))]);
        final String dContent = String.format("%s:%s日",
                yjc.getStrTianGanDay(),
                LunarUtil.zodiacAnimals[LunarUtil.getZodiacIndex(yjc.getStrTianGanDay().substring(1, 2))]);

        // 查询各项解释，完成后交给界面显示
        UiKit.getDeferredManager().when(()-> {
            // Options pair with the keys by position. The year is queried by its animal name. The
            // month and day are queried by the nayinMap value for their first two characters.
            int[] iOptions = { 6, 14, 14 };
            String[] queryKeys = {
                    shuXiang,
                    ComDataDef.CoustomData.nayinMap.get(yjc.getStrTianGanMonth().substring(0, 2)),
                    ComDataDef.CoustomData.nayinMap.get(yjc.getStrTianGanDay().substring(0, 2)),
            };
            // Row titles, in the same order as the queries.
            String[] tips = { yContent, mContent, dContent };
            // 加载结果集
            List<Pair<Pair<String, String>, Object>> explains = new ArrayList<>();
            int count = Math.min(iOptions.length, tips.length);
            for (int i = 0; i < count; ++i) {
                // The title's description is empty, and the whole query result vector is the
                // payload, even when it is empty.
                Pair<Pair<String, String>, Object> item = new Pair<>(new Pair<>(tips[i], ""), queryExplains(iOptions[i], queryKeys[i]));
                explains.add(item);
            }

            return explains;
        }).done((DoneCallback<List<Pair<Pair<String, String>, Object>>>) explains -> {
            getView().showExplains(explains);
        });
    }

    /**
     * 加载节日相关解释
     */
    private void loadFestivalExplain() {
        final String strFestival = content;

        UiKit.getDeferredManager().when(()-> {
            // A single query keyed by the festival name.
            int[] iOptions = { 9 };
            String[] keys = { strFestival };
            String[] titles = { strFestival };

            // 加载结果集
            List<Pair<Pair<String, String>, Object>> explains = new ArrayList<>();
            int len = Math.min(iOptions.length, titles.length);
            for (int i = 0; i < len; ++i) {
                Vector<HuangLiExplainInfo> item = queryExplains(iOptions[i], keys[i]);
                // A festival without a match adds no row, so the view can receive an empty list.
                if (!item.isEmpty()) {
                    HuangLiExplainInfo info = item.firstElement();
                    // Only the first match's description is used, and the payload is null, unlike
                    // the lunar rows.
                    explains.add(new Pair<>(new Pair<>(titles[i], info.getDescribe()), null));
                }
            }

            return explains;
        }).done((DoneCallback<List<Pair<Pair<String, String>, Object>>>) explains -> {
            getView().showExplains(explains);
        });
    }
}
