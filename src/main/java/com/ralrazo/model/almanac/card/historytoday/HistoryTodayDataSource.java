/*
 * Loads history-today results by month and day, keeping up to 10 results in an LRU cache keyed by
 * the formatted date. load remembers the latest date and listener, then answers from the cache at
 * once or starts a background request. pendingDates keeps one request in flight per date. Only a
 * result for the date of the most recent load reaches the listener.
 */
package com.ralrazo.model.almanac.card.historytoday;

import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.LruCache;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayRequest;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayRequestParams;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;
import com.ralrazo.utils.DateUtil;

import java.util.ArrayList;

public class HistoryTodayDataSource {
    private LruCache<String, HistoryTodayResult> cache = new LruCache<>(10);
    private String url;
    private String currentDate;
    private ArrayList<String> pendingDates = new ArrayList<>();
    private HistoryTodayDataSourceListener listener;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 在主线程调用
     */
    @MainThread
    public void load(DateInfo dateInfo, HistoryTodayDataSourceListener listener) {
        final String date = DateUtil.formatPair(dateInfo.month, dateInfo.day);
        this.currentDate = date;
        this.listener = listener;

        final HistoryTodayResult result = getCached(date);
        if (result != null) {
            // A cache hit reaches the listener before load returns.
            deliver(currentDate, result);
        } else {
            requestDate(date);
        }
    }

    private void cacheResult(String date, HistoryTodayResult result) {
        if (TextUtils.isEmpty(date) || result == null) {
            return;
        }

        cache.put(date, result);
    }

    private HistoryTodayResult getCached(String date) {
        return cache.get(date);
    }

    private void requestDate(final String date) {
        // A date that is already being requested starts no second request; its result is still
        // delivered if that date is current when it arrives.
        if (!pendingDates.contains(date)) {
            pendingDates.add(date);
            HistoryTodayRequestParams params = new HistoryTodayRequestParams();
            params.setDate(date);
            params.setVi("0");
            params.setPs("3");

            HistoryTodayRequest request = new HistoryTodayRequest();
            request.setUrl(url);

            request.requestBackground(params, new HistoryTodayRequest.HistoryTodayOnResponseListener() {
                @Override
                public void onRequestSuccess(HistoryTodayResult result) {
                    cacheResult(date, result);
                    deliver(date, result);
                }

                @Override
                public void onRequestFail(HistoryTodayResult result) {
                    // A failure is delivered as null and is not cached, so a later load for the
                    // same date asks again.
                    deliver(date, null);
                }
            });
        }
    }

    private void deliver(String date, HistoryTodayResult result) {
        // Example: a load for one date, then a load for another before the first request returns.
        // The first result is cached but not passed on, since currentDate has moved.
        if (TextUtils.equals(date, currentDate) && listener != null) {
            listener.onResult(result);
        }

        pendingDates.remove(date);
    }
}
