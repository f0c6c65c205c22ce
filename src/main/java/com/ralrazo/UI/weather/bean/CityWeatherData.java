/*
 * Per-city state kept by the weather data source: a flag that is set while a request for that city
 * is in flight, and the last weather result received, from cache or from the network.
 */
package com.ralrazo.UI.weather.bean;

import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoResult;

public class CityWeatherData {
    private boolean loading;
    private CityManagerWeatherInfoResult.Response.Result result;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public CityManagerWeatherInfoResult.Response.Result getWeatherInfo() {
        return result;
    }

    public void setWeatherInfo(CityManagerWeatherInfoResult.Response.Result result) {
        this.result = result;
    }
}
