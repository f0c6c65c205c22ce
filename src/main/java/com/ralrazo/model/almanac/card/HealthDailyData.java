/*
 * Supplies the health tip card's data by requesting it from a configured URL for the card's date.
 * load formats the date, and requestHealthData puts the view into its loading state and starts a
 * background request. dispatchResult then turns the reply into either showContent or hide.
 */
package com.ralrazo.model.almanac.card;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.request.HealthDailyRequest.HealthDailyRequest;
import com.ralrazo.request.HealthDailyRequest.HealthDailyRequestParams;
import com.ralrazo.request.HealthDailyRequest.HealthDailyResult;
import com.nd.calendar.util.CalendarInfo;

import java.util.Locale;

public class HealthDailyData extends BaseCalendarCardData {
    private String url;

    public HealthDailyData(String url) {
        // Each request this object makes is sent to this URL; the type is set to 1150 for every
        // instance.
        this.url = url;
        this.type = 1150;
    }

    @Override
    public void updateData(DateInfo dateInfo, YjcInfo yjcInfo) {
        setDateInfo(dateInfo);
    }

    private String getShowDate() {
        DateInfo dateInfo = getDateInfo();
        // When no date is set, today's date is stored first so that later calls reuse it. Fields
        // are zero-padded, so month 3 and day 7 become 03 and 07. The text "null" is sent only if
        // today's date could not be stored either.
        if (dateInfo == null) {
            setDateInfo(CalendarInfo.getToday());
            dateInfo = getDateInfo();
        }
        return dateInfo != null
                ? String.format(Locale.getDefault(), "%04d-%02d-%02d", getDateInfo().year, getDateInfo().month, getDateInfo().day)
                : "null";
    }

    private void requestHealthData(String date, final HealthDailyView view) {
        // Loading is shown before the request starts, which also clears the view's previous link.
        view.showLoading();
        HealthDailyRequestParams param = new HealthDailyRequestParams();
        param.setShowDate(date);
        HealthDailyRequest dailyRequest = new HealthDailyRequest();
        dailyRequest.setUrl(url);
        dailyRequest.requestBackground(param, new HealthDailyRequest.HealthDailyOnResponseListener() {
            @Override
            public void onRequestSuccess(HealthDailyResult result) {
                dispatchResult(result, view);
            }

            @Override
            public void onRequestFail(HealthDailyResult result) {
                // A failure is passed on as null, so dispatchResult hides the card.
                dispatchResult(null, view);
            }
        });
    }

    private void dispatchResult(HealthDailyResult result, HealthDailyView view) {
        if (view != null) {
            // Content is shown only when the reply carries a non-empty fetchUrl. A missing level
            // or an empty link hides the card, and a null view drops the result.
            if (result != null && result.response != null && result.response.result != null
                    && !TextUtils.isEmpty(result.response.result.fetchUrl)) {
                view.showContent(result.response.result.subTitle, result.response.result.title, result.response.result.description, result.response.result.fetchUrl);
            } else {
                view.hide();
            }
        }
    }

    public void load(HealthDailyView view) {
        requestHealthData(getShowDate(), view);
    }

    public interface HealthDailyView {
        void showContent(String subTitle, String title, String description, String fetchUrl);

        void hide();

        void showLoading();
    }
}
