package com.ralrazo.request.SearchCityListRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

/**
 * {"result":{"items":[{"name","situs","descript"}]}}: matching cities, with the province or
 * country they lie in as descript.
 */
public class SearchCityListResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public ArrayList<Items> items;

            public static class Items {
                public String name;
                public String situs;
                public String descript;
            }
        }
    }
}
