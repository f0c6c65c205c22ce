/*
 * Builds the explanation entries for one date from its yi/ji data. The work is handed to UiKit's
 * deferred manager, and the resulting list goes to the view's showExplanations. Each topic's text
 * is looked up through the custom module's queryExplains. A type-1 query supplies the heading
 * descriptions.
 */
package com.peltaren.calendar.UI.huangli;

import android.util.Pair;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.base.AbstractPresenter;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jdeferred.DoneCallback;

/**
 * 解析
 */

class ExplainPresenterImpl extends AbstractPresenter<ExplainContract.View> implements ExplainContract.Presenter {

    private DateInfo dateInfo;
    private YjcInfo yijiInfo;

    ExplainPresenterImpl(ExplainContract.View view, DateInfo dateInfo, YjcInfo yijiInfo) {
        super(view);
        this.dateInfo = dateInfo;
        this.yijiInfo = yijiInfo;
    }

    /**
     * The four parallel arrays are matched by index. The loop stops at the shorter of
     * explainInfoTypes and infoType, so both must keep eleven slots.
     */
    public void loadExplanations() {
        UiKit.getDeferredManager().when(() -> {

            // 查询类别，与下列各名称数组按位置对应
            int[] explainInfoTypes = new int[]{0, 0, 14, 15, 11, 4, 12, 3, 8, 2, 5};
            String[] descInfoTypes = new String[]{"宜", "忌", "五行", "值神", "二十八宿", "冲", "建除十二神", "吉神宜趋", "胎神占方", "凶神宜忌", "彭祖百忌"};
            String[] infoTypeStr = new String[]{"宜", "忌", "五行", "值神", "二十八星宿", "冲煞",
                    "建除十二神", "吉神宜趋", "胎神占方", "凶神宜忌", "彭祖百忌"};
            String[] infoType = new String[]{joinWithSeparator(yijiInfo.getArrayYi(), ' '),
                    joinWithSeparator(yijiInfo.getArrayJi(), ' '),
                    yijiInfo.getStrWuXing(), yijiInfo.getStrZhiShen(), yijiInfo.getStr28Star(),
                    yijiInfo.getStrChong(), yijiInfo.getStrJianChu(), yijiInfo.getStrJiSheng(),
                    yijiInfo.getStrTaiSheng(), yijiInfo.getStrXiongSheng(), yijiInfo.getStrPenZu()};

            List returnList = new ArrayList();

            // Type 1 with an empty keyword returns the noun/description list that findDescribe
            // searches for each topic's heading text.
            Vector<HuangLiExplainInfo> waitForFindYearExplainInfos = queryExplainInfos(1, "");

            Vector<HuangLiExplainInfo> waitForCompareExplainInfos = null;
            for (int i = 0; i < explainInfoTypes.length && i < infoType.length; ++i) {
                Vector<HuangLiExplainInfo> CurExplaniAry = queryExplainInfos(
                        explainInfoTypes[i], infoType[i]);
                // Index 0 only keeps the yi results. Index 1 pairs them with the ji results under
                // an empty title pair. So the first entry's payload is a Pair of two vectors,
                // while every later payload is a single vector. Eleven types therefore give ten
                // entries.
                if (i == 0) {
                    waitForCompareExplainInfos = CurExplaniAry;
                } else if (i == 1) {
                    Pair leftPair = new Pair("", "");
                    returnList.add(new Pair(leftPair, new Pair<>(waitForCompareExplainInfos, CurExplaniAry)));
                } else {
                    // The lookup name comes from descInfoTypes and the shown title from
                    // infoTypeStr. These can differ, as at indices 4 and 5.
                    String desc = findDescribe(waitForFindYearExplainInfos, descInfoTypes[i]);
                    Pair leftPair = new Pair(infoTypeStr[i], desc);
                    returnList.add(new Pair(leftPair, CurExplaniAry));
                }
            }
            return returnList;
        }).done((DoneCallback<List>)explanations -> {
            getView().showExplanations(explanations);
        });
    }

    /**
     * Returns the description of the first item whose noun equals the given name. It returns an
     * empty string when the list or the name is null or nothing matches.
     */
    private String findDescribe(Vector<HuangLiExplainInfo> info, String noun) {
        String describeString = "";
        if (info != null) {
            for (int k = 0; k < info.size(); k++) {
                if (null != noun && noun.equals(info.get(k).getNoun())) {
                    describeString = info.get(k).getDescribe();
                    break;
                }
            }
        }
        return describeString;
    }

    /**
     * 返回指定类别信息
     *
     * @param type    信息类别
     * @param keyword 搜索关键字
     * @return 数据数组
     */
    private Vector<HuangLiExplainInfo> queryExplainInfos(int type, String keyword) {

        Vector<HuangLiExplainInfo> vectorinfo = new Vector<>();
        // queryExplains fills the vector passed in. A vector left empty means no explanations for
        // that type and keyword.
        CUIProxy.getCustoModule().queryExplains(type, keyword, vectorinfo);
        return vectorinfo;

    }

    /**
     * Appends every item followed by the separator, then drops the last separator. Example: ["a",
     * "b"] builds "a b " and returns "a b". An empty list returns "".
     */
    public String joinWithSeparator(List list, char sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(sep);
        }
        if (sb.length() == 0) {
            return "";
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }
}
