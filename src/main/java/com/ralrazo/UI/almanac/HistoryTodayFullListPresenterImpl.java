/*
 * Fetches the history-today items for one date from a configurable url and reports the outcome to
 * its View. setDate and setUrl need to be called before loadData, which sends the request in the
 * background with fixed extra parameters. loadIfNetworkAvailable first checks connectivity through
 * the view's Activity and shows an empty hint when offline. Each callback compares the date
 * captured when the request started with the current date field.
 */
package com.ralrazo.UI.almanac;

import android.text.TextUtils;

import com.ralrazo.request.HistoryTodayRequest.HistoryTodayRequest;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayRequestParams;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;
import com.nd.calendar.common.TelephoneUtil;

public class HistoryTodayFullListPresenterImpl implements HistoryTodayFullListContract.Presenter {
    private HistoryTodayFullListContract.View view;
    private String date;
    private String url;

    public HistoryTodayFullListPresenterImpl(HistoryTodayFullListContract.View view) {
        this.view = view;
        // Registration happens inside the constructor, so the view holds this presenter as soon as
        // it is created.
        view.setPresenter(this);

    }

    @Override
    public HistoryTodayFullListPresenterImpl setDate(String date) {
        this.date = date;
        return this;
    }

    public HistoryTodayFullListPresenterImpl setUrl(String url) {
        this.url = url;
        return this;
    }

    public void loadData() {
        view.showLoading("");
        // Captured before the request is sent, so a later setDate call makes this request's
        // callbacks do nothing.
        final String currentDate = date;
        HistoryTodayRequestParams requestParams = new HistoryTodayRequestParams();
        requestParams.setDate(date);
        requestParams.setVi("0");
        requestParams.setPs("20");
        HistoryTodayRequest request = new HistoryTodayRequest();
        request.setUrl(url);
        request.requestBackground(requestParams, new HistoryTodayRequest.HistoryTodayOnResponseListener() {
            @Override
            public void onRequestSuccess(HistoryTodayResult curdatas) {
                // Ignore responses for a date that is no longer requested
                if (TextUtils.equals(currentDate, date)) {
                    // A null at any level, or an empty item list, shows the empty hint and leaves
                    // the adapter's previous items in place. The loading view is hidden only after
                    // items have been handed over.
                    if (curdatas == null || curdatas.response == null
                            || curdatas.response.result == null
                            || curdatas.response.result.items == null
                            || curdatas.response.result.items.isEmpty()) {
                        view.showHint("");
                    } else {
                        view.showItems(curdatas.response.result.items);
                        view.hideLoading();
                    }
                }
            }

            @Override
            public void onRequestFail(HistoryTodayResult brief) {
                // A failure gets the same date check and shows the empty hint. The failure payload
                // is not used.
                if (TextUtils.equals(currentDate, date)) {
                    view.showHint("");
                }
            }
        });
    }

    public void loadIfNetworkAvailable() {
        if (TelephoneUtil.isNetworkConnected(view.getActivity())) {
            loadData();
        } else {
            view.showHint("");
        }
    }
}
