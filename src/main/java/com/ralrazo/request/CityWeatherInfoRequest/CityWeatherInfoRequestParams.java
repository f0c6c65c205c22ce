/*
 * Collects situs, marsLng and marsLat for a city weather info request, the detail parameters
 * without date; all three are listed as required, and each setter puts its value under the
 * matching key and returns this for chaining.
 */
package com.ralrazo.request.CityWeatherInfoRequest;

import com.ralrazo.request.RequestParams;

public class CityWeatherInfoRequestParams extends RequestParams {

    public CityWeatherInfoRequestParams() {
        //在此增加必要参数检查列表
        needParamsList.add("situs");
        needParamsList.add("marsLng");
        needParamsList.add("marsLat");
    }

    public CityWeatherInfoRequestParams setSitus(String situs) {
        requestParamsMap.put("situs", situs);
        return this;
    }

    public CityWeatherInfoRequestParams setMarsLng(String marsLng) {
        requestParamsMap.put("marsLng", marsLng);
        return this;
    }

    public CityWeatherInfoRequestParams setMarsLat(String marsLat) {
        requestParamsMap.put("marsLat", marsLat);
        return this;
    }

}
