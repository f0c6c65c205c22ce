/*
 * Callback delivering a city's parsed MainPageInfo together with request identifiers and a report
 * string.
 */
package com.ralrazo.UI.weather;

public interface ICityWeatherInfoUpdateListener {
    public void onWeatherInfoUpdated(String cityId, int requestType, int requestApi, int infoType,
                                     MainPageInfo info,String reportInfo);
}
