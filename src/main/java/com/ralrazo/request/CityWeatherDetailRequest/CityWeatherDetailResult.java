package com.ralrazo.request.CityWeatherDetailRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

/**
 * The life indices of a city's day: {"result":{"indices":{"items":[{"subItems":[{"id","name",
 * "level","desc","color","favorite"}]}]}}}, each group holding its indices.
 */
public class CityWeatherDetailResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public Indices indices;

            public static class Indices {
                public ArrayList<Items> items;

                public static class Items {
                    public String title;
                    /** Set on the group of favourite indices the detail screen puts first. */
                    public boolean isFavorite;
                    public ArrayList<SubItems> subItems;

                    public static class SubItems {
                        public String id;
                        public String name;
                        public String level;
                        public String desc;
                        public String color;
                        public boolean favorite;
                    }
                }
            }
        }
    }
}
