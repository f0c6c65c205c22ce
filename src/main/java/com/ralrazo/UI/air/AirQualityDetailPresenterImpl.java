/*
 * Loads and presents the air quality details of one city for an AirQualityDetailContact.View. The
 * city code, weather icon id and night flag are read from the current intent whenever they are
 * needed, so handleIntent only has to swap the intent and reload. Each load puts the view into its
 * loading state and sends a background AqiDetailInfoRequest. On success with a current reading, it
 * passes the city name, update info, AQI and both forecast cards to the view. The weather
 * background is set at once, without waiting for the request.
 */
package com.ralrazo.UI.air;

import android.content.Intent;

import com.ralrazo.factory.WeatherEntityFactory;
import com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoRequest;
import com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoRequestParams;
import com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.nd.calendar.module.WeatherModule;

import java.util.Locale;

public class AirQualityDetailPresenterImpl implements AirQualityDetailContact.Presenter {

    private AqiDetailInfoRequest request;
    private AirQualityDetailContact.View view;
    private Intent intent;

    public AirQualityDetailPresenterImpl(AirQualityDetailContact.View view, Intent intent) {
        this.view = view;
        // Registering in the constructor gives the view its presenter before the first load.
        this.view.setPresenter(this);
        // One request object serves every load made by this presenter.
        this.request = new AqiDetailInfoRequest();
        this.intent = intent;
    }

    public void startLoading() {
        loadAll();
    }

    @Override
    public void handleIntent(Intent intent) {
        this.intent = intent;
        loadAll();
    }

    private void loadAll() {
        requestAqiDetail();
        updateBackground();
    }

    private void requestAqiDetail() {

        view.showLoading();

        AqiDetailInfoRequestParams param = new AqiDetailInfoRequestParams();
        param.setSitus(getCityCode());

        request.requestBackground(param, new AqiDetailInfoRequest.AqiDetailInfoOnResponseListener() {
            @Override
            public void onRequestSuccess(AqiDetailInfoResult aqiDetailInfoResult) {

                // The loading rotation stops first, and then either the result or the empty state
                // follows.
                view.hideLoading();

                // Every level down to current is checked, since renderResult and both forecast
                // helpers read through result.response.result without further null checks.
                if (aqiDetailInfoResult != null
                        && aqiDetailInfoResult.response != null
                        && aqiDetailInfoResult.response.result != null
                        && aqiDetailInfoResult.response.result.current != null) {
                    renderResult(aqiDetailInfoResult);
                    showDayForecast(aqiDetailInfoResult);
                    showHourlyForecast(aqiDetailInfoResult);
                } else {
                    view.showEmpty();
                }
            }

            @Override
            public void onRequestFail(AqiDetailInfoResult aqiDetailInfoResult) {
                // There is no hideLoading call here, because showError itself stops the rotation.
                view.showError();
            }
        });

    }

    private void updateBackground() {
        // A missing icon extra reads as -1 and a missing night flag as false.
        int icon = WeatherModule.getIconByIndex(!isNight(), getWeatherIconId());
        view.showBackground(icon);
    }

    private void renderResult(AqiDetailInfoResult result) {
        AqiDetailInfoResult.Response.Result.Current current = result.response.result.current;

        String rankDesc = null;
        // Without a rank, rankDesc stays null and the view hides the ranking line.
        if (current.rank != null) {
            String ranking = current.rank.ranking.replaceAll("", "");

            rankDesc = String.format(Locale.getDefault(), "", current.rank.rankingTitle, ranking, current.rank
                    .beatRateDesc);
        }


        view.showCityName(result.response.result.situsName);
        view.showUpdateInfo(current.publish, current.text, rankDesc);
        view.showAqi(current.color, current.title, current.aqi);
        view.showIndicators(new String[] {});
    }

    private String formatValue(int value) {
        return value <= 0 ? null : String.valueOf(value);
    }

    private void showDayForecast(AqiDetailInfoResult result) {

        CityWeatherPageResult.Response.Result.Items dayForecast = null;

        // Null is passed when the forecast is absent or has no items, and the view then hides the
        // day card area.
        if (result.response.result.forecast != null
                && result.response.result.forecast.items != null
                && !result.response.result.forecast.items.isEmpty()) {
            dayForecast = WeatherEntityFactory.createItemsFromForecast(result.response.result.forecast);
        }

        view.showDayCard(dayForecast);
    }

    private void showHourlyForecast(AqiDetailInfoResult result) {

        CityWeatherPageResult.Response.Result.Items hourlyForecast = null;
        // Same rule as the daily forecast: null hides the 24-hour card area.
        if (result.response.result.airHourly != null
                && result.response.result.airHourly.items != null
                && !result.response.result.airHourly.items.isEmpty()) {
            hourlyForecast = WeatherEntityFactory.createItemsFromAirHourly(result.response.result.airHourly);
        }

        view.show24HourCard(hourlyForecast);
    }

    /**
     * Returns null when the intent carries no city code extra.
     */
    private String getCityCode() {
        return intent.getStringExtra("KEY_CITY_CODE");
    }

    private int getWeatherIconId() {
        return intent.getIntExtra("KEY_WEATHER_ICON_ID", -1);
    }

    private boolean isNight() {
        return intent.getBooleanExtra("KEY_IS_NIGHT", false);
    }
}
