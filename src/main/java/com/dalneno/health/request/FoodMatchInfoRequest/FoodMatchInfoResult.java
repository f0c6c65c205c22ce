/*
 * Tree that fromJson fills for the match response: a result with a title and a list of Items, each
 * with a name, a summary and an int type. Fields stay null until they are parsed.
 */
package com.dalneno.health.request.FoodMatchInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class FoodMatchInfoResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public ArrayList<Items> items;
            public String title;

            public static class Items {
                public String summary;
                public int type;
                public String name;
            }
        }
    }
}
