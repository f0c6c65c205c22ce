/*
 * Holds the single city-code parameter; the constructor lists situs in needParamsList, and
 * setSitus stores it and returns this for chaining.
 */
package com.ralrazo.request.CityManagerWeatherInfoRequest;

import com.ralrazo.request.RequestParams;

public class CityManagerWeatherInfoRequestParams extends RequestParams {

    public CityManagerWeatherInfoRequestParams() {
        needParamsList.add("situs");
    }

    /** The city code. */
    public CityManagerWeatherInfoRequestParams setSitus(String situs) {
        requestParamsMap.put("situs", situs);
        return this;
    }
}
