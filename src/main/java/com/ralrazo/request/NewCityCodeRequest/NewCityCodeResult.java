package com.ralrazo.request.NewCityCodeRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

/**
 * The upgraded codes: {"result":{"cities":[{citycode, cityname, sort}]}}, each city keeping the
 * sort it was sent with.
 */
public class NewCityCodeResult extends RequestResult {

    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public ArrayList<Cities> cities;

            public static class Cities {
                public String citycode;
                public String cityname;
                public int sort;
            }
        }
    }
}
