/*
 * Tree that fromJson fills for the nutrition response: result holds a list of Items. All four
 * fields, including id and value, are strings, unlike the numeric ids in the other results. Fields
 * stay null until they are parsed.
 */
package com.dalneno.health.request.FoodNutritionInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class FoodNutritionInfoResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public ArrayList<Items> items;

            public static class Items {
                public String unit;
                public String id;
                public String name;
                public String value;
            }
        }
    }
}
