/*
 * Holds the query parameters for the city-scene request. The constructor registers size, timestamp
 * and chkcode as required names. Each setter stores its value as a string under that key and
 * returns this, so calls can be chained.
 */
package com.ralrazo.request.CitySceneRequest;

import com.ralrazo.request.RequestParams;

public class CitySceneRequestParams extends RequestParams {

    public CitySceneRequestParams() {
        needParamsList.add("size");
        needParamsList.add("timestamp");
        needParamsList.add("chkcode");
    }

    public CitySceneRequestParams setSize(int value) {
        // Appending "" turns a size of 20 into the string "20".
        requestParamsMap.put("size", value + "");
        return this;
    }

    public CitySceneRequestParams setTimestamp(long value) {
        requestParamsMap.put("timestamp", value + "");
        return this;
    }

    public CitySceneRequestParams setChkcode(String value) {
        requestParamsMap.put("chkcode", value);
        return this;
    }
}
