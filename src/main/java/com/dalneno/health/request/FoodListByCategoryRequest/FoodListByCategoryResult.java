/*
 * Tree that fromJson fills from the category food list: response, then result, then a list of
 * Items, each with text fields and a long id. Object fields start null until parsing sets them, so
 * readers null-check response, result and items in turn.
 */
package com.dalneno.health.request.FoodListByCategoryRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class FoodListByCategoryResult extends RequestResult{
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public ArrayList<Items> items;

            public static class Items {
                public String act;
                public String name;
                public String initials;
                public String imageUrl;
                public long id;
            }
        }
    }
}
