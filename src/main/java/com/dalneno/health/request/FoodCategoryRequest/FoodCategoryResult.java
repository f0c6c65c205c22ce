/*
 * Data holder that JSON is mapped onto, shaped as response.result.items. Each item carries an id,
 * a name and a subclass list of id and name pairs. Field names have to match the JSON keys.
 */
package com.dalneno.health.request.FoodCategoryRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class FoodCategoryResult extends RequestResult {

    public Response response;

    public static class Response {

        public Result result;

        public static class Result {
            public ArrayList<Items> items;

            public static class Items {
                public int id;
                public String name;
                public ArrayList<Subclass> subclass;

                public static class Subclass {
                    public int id;
                    public String name;
                }
            }
        }
    }

}
