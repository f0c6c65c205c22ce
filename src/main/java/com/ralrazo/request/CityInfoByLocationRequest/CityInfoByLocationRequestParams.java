/*
 * Collects the query values for the city-by-location request; each setter stores its value as text
 * in requestParamsMap and returns this for chaining.
 */
package com.ralrazo.request.CityInfoByLocationRequest;

import com.ralrazo.request.RequestParams;

public class CityInfoByLocationRequestParams extends RequestParams {

    /**
     * marsLng and marsLat are added to needParamsList, while inMars is not.
     */
    public CityInfoByLocationRequestParams() {
        needParamsList.add("marsLng");
        needParamsList.add("marsLat");
    }

    public CityInfoByLocationRequestParams setMarsLng(String marsLng) {
        requestParamsMap.put("marsLng", marsLng);
        return this;
    }

    public CityInfoByLocationRequestParams setMarsLat(String marsLat) {
        requestParamsMap.put("marsLat", marsLat);
        return this;
    }

    /** Where the location service placed the point (LocManager's LOCATION_WHERE values). */
    public CityInfoByLocationRequestParams setInMars(int inMars) {
        // An int such as 2 is stored as the string "2".
        requestParamsMap.put("inMars", String.valueOf(inMars));
        return this;
    }
}
