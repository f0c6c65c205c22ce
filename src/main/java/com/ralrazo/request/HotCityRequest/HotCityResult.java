/*
 * Gson target for the hot city groups; each group's title heads its cities, and any list absent
 * from the JSON stays null.
 */
package com.ralrazo.request.HotCityRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

/**
 * {"result":{"items":[{"title","cities":[{"name","situs"}]}]}}: groups of cities with their codes.
 */
public class HotCityResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public ArrayList<Items> items;

            public static class Items {
                public String title;
                public ArrayList<Cities> cities;

                /**
                 * A chosen city's situs is the code that
                 * CityManagerWeatherInfoRequestParams.setSitus takes.
                 */
                public static class Cities {
                    public String name;
                    /** The city code. */
                    public String situs;
                }
            }
        }
    }
}
