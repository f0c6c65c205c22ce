package com.ralrazo.model.almanac.card.historytoday;

import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;

/**
 * 历史上的今天
 */
public interface HistoryTodayDataSourceListener {

    /**
     * 结果回调
     *
     * @param result 结果
     */
    void onResult(HistoryTodayResult result);
}
