/*
 * Pairs the presenter and view interfaces of the air quality detail screen. The presenter reloads
 * from a new intent. The view receives each piece of the result through its show methods, plus the
 * loading, error and empty states.
 */
package com.ralrazo.UI.air;

import android.content.Intent;

import com.ralrazo.UI.base.BasePresenter;
import com.ralrazo.UI.base.BaseView;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

public class AirQualityDetailContact {

    public interface Presenter extends BasePresenter {

        /**
         * Replaces the intent that the presenter reads the city code, icon id and night flag from,
         * then loads again.
         */
        void handleIntent(Intent intent);
    }

    public interface View extends BaseView<Presenter> {

        void showAqi(String color, String level, int aqi);

        void showUpdateInfo(String updateTime, String aqiDesc, String rankDesc);

        void showIndicators(String[] indicators);

        void showDayCard(CityWeatherPageResult.Response.Result.Items item);

        void show24HourCard(CityWeatherPageResult.Response.Result.Items item);

        void showBackground(int resourceId);

        void showCityName(String cityName);

        void showLoading();

        void hideLoading();

        void showError();

        void showEmpty();
    }

}
