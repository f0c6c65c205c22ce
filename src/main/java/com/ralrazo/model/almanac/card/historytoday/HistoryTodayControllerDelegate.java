package com.ralrazo.model.almanac.card.historytoday;

/**
 * 历史上的今天事件
 */
public interface HistoryTodayControllerDelegate {

    /**
     * 单项点击
     * @param act 单项的跳转动作
     */
    void onTagClick(String act);


    /**
     * 更多点击
     */
    void onMoreClick();
}
