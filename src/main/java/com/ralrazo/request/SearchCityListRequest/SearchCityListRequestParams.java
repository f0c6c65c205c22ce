package com.ralrazo.request.SearchCityListRequest;

import com.ralrazo.request.RequestParams;

public class SearchCityListRequestParams extends RequestParams {

    public SearchCityListRequestParams() {
        needParamsList.add("prefix");
    }

    /** The start of the city name, url-encoded by the caller. */
    public SearchCityListRequestParams setPrefix(String prefix) {
        requestParamsMap.put("prefix", prefix);
        return this;
    }
}
