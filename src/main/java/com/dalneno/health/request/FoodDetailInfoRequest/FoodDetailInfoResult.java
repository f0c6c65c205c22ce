/*
 * JSON-mapped result of the detail request, nested as response.result. The inner object holds the
 * item's id, name, image URL, integer flags and several string values with their tags. It also
 * holds two lists: infos entries with title, act and content, and property entries with title and
 * act. Field names have to match the JSON keys.
 */
package com.dalneno.health.request.FoodDetailInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class FoodDetailInfoResult extends RequestResult {

    public Response response;

    public static class Response {

        public Result result;

        public static class Result {
            public int id;
            public String name;
            public String imageUrl;
            public int suitableFood;
            public String caloriesTag;
            public String calories;
            public int avoidFood;
            public String gi;
            public String giTag;
            public String gl;
            public String glTag;

            public ArrayList<Infos> infos;

            public static class Infos {
                public String title;
                public String act;
                public String content;
            }

            public ArrayList<Property> property;

            public static class Property {
                public String title;
                public String act;
            }
        }
    }
}
