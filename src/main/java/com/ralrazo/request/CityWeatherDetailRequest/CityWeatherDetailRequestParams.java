/*
 * Collects situs, marsLng, marsLat and date for a city weather detail request; all four are listed
 * as required, and each setter stores its value under the same key it is listed by and returns
 * this, so calls chain as setSitus(a).setMarsLng(b).setMarsLat(c).setDate(d).
 */
package com.ralrazo.request.CityWeatherDetailRequest;

import com.ralrazo.request.RequestParams;

/**
 * Description: 城市天气详情参数类
 */
public class CityWeatherDetailRequestParams extends RequestParams {

    public CityWeatherDetailRequestParams() {
        //在此增加必要参数检查列表
        needParamsList.add("situs");
        needParamsList.add("marsLng");
        needParamsList.add("marsLat");
        needParamsList.add("date");
    }

    public CityWeatherDetailRequestParams setSitus(String situs) {
        requestParamsMap.put("situs", situs);
        return this;
    }

    public CityWeatherDetailRequestParams setMarsLng(String marsLng) {
        requestParamsMap.put("marsLng", marsLng);
        return this;
    }

    public CityWeatherDetailRequestParams setMarsLat(String marsLat) {
        requestParamsMap.put("marsLat", marsLat);
        return this;
    }

    public CityWeatherDetailRequestParams setDate(String date) {
        requestParamsMap.put("date", date);
        return this;
    }


}
