/*
 * Gson target for the city manager weather answer; loadResponse fills response, and any part
 * missing from the JSON stays null, or 0 for the int fields.
 */
package com.ralrazo.request.CityManagerWeatherInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

/**
 * {"result":{"current":{"code","temp"},"air":{"text","color"},"daily":[{"dateStr","climate":{"id"},
 * "temp":{"low","height"}}]}}
 */
public class CityManagerWeatherInfoResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public Current current;
            public Air air;
            /**
             * The coming days in the order the JSON array lists them; this stays null when daily
             * is absent.
             */
            public ArrayList<Daily> daily;

            public static class Current {
                /** Weather code, as a number in text. */
                public String code;
                /**
                 * Unlike the daily low and height ints, the current temperature is kept as text.
                 */
                public String temp;
            }

            public static class Air {
                public String text;
                /** A colour Color.parseColor reads, e.g. "#6ac13f". */
                public String color;
            }

            public static class Daily {
                /** yyyy-MM-dd */
                public String dateStr;
                public Climate climate;
                public Temp temp;

                public static class Climate {
                    public int id;
                }

                public static class Temp {
                    public int low;
                    public int height;
                }
            }
        }
    }
}
