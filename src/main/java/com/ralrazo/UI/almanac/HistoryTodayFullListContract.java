/*
 * Pairs the View and Presenter interfaces of the history-today list screen. The presenter drives
 * loading, hint and item display through View, and setDate returns the concrete presenter type so
 * that setUrl and the load calls can be chained after it.
 */
package com.ralrazo.UI.almanac;

import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;
import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;

import java.util.ArrayList;

public class HistoryTodayFullListContract {
    public interface View extends BaseView<Presenter> {
        void showLoading(String text);

        void showItems(ArrayList<HistoryTodayResult.Response.Result.Items> items);

        void hideLoading();

        void showHint(String text);
    }

    public interface Presenter extends BasePresenter {
        HistoryTodayFullListPresenterImpl setDate(String date);
    }
}
