/*
 * Collects the query values for the city weather page request. Each setter stores its value under
 * a fixed key in requestParamsMap and returns this, so calls can be chained. The constructor
 * registers the same five keys in needParamsList.
 */
package com.ralrazo.request.CityWeatherPageRequest;

import com.ralrazo.request.RequestParams;

public class CityWeatherPageRequestParams extends RequestParams
{
    public CityWeatherPageRequestParams()
    {
        needParamsList.add("marsLng");
        needParamsList.add("marsLat");
        needParamsList.add("infoCardType");
        needParamsList.add("hideNil");
        needParamsList.add("city");
    }

    public CityWeatherPageRequestParams setMarsLng(String value)
    {
        requestParamsMap.put("marsLng", value);
        return this;
    }

    public CityWeatherPageRequestParams setMarsLat(String value)
    {
        requestParamsMap.put("marsLat", value);
        return this;
    }

    public CityWeatherPageRequestParams setInfoCardType(String value)
    {
        requestParamsMap.put("infoCardType", value);
        return this;
    }

    /**
     * The boolean is stored as text, so the map holds "true" or "false".
     */
    public CityWeatherPageRequestParams setHideNil(boolean value)
    {
        requestParamsMap.put("hideNil", value + "");
        return this;
    }

    public CityWeatherPageRequestParams setCity(String value)
    {
        requestParamsMap.put("city", value);
        return this;
    }
}
