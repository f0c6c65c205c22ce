package com.ralrazo.request.NewCityCodeRequest;

import com.ralrazo.request.RequestParams;

import java.util.ArrayList;

/**
 * The cities whose codes are to be upgraded, posted as JSON: {"cities":[{citycode, cityname,
 * sort}]}.
 */
public class NewCityCodeRequestParams extends RequestParams {

    public JsonPostParams jsonPostParams;

    public NewCityCodeRequestParams() {
        postByJson = true;
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public ArrayList<Cities> cities;

        public static class Cities {
            public String citycode;
            public String cityname;
            public int sort;
        }
    }
}
