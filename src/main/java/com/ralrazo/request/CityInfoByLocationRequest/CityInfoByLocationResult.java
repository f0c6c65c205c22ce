package com.ralrazo.request.CityInfoByLocationRequest;

import com.ralrazo.request.RequestResult;

/**
 * {"result":{"situs","name"}}: the code and name of the city at the point.
 */
public class CityInfoByLocationResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public String situs;
            public String name;
        }
    }
}
