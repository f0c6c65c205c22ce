/*
 * Holds the parsed air-quality answer in public nested classes whose field names match the JSON
 * keys, so the JSON mapping fills them by name. The tree splits into the current reading with its
 * rank, a daily forecast list and an hourly list.
 */
package com.ralrazo.request.AqiDetailInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

/**
 * {"result":{"situsName","current":{"publish","text","color","title","aqi","rank":{"ranking",
 * "rankingTitle","beatRateDesc"}},"forecast":{"title","items":[{"aqi","color","dateStr",
 * "dateName","title"}]},"airHourly":{"title","items":[{"aqi","color","datetime","title"}]}}}
 */
public class AqiDetailInfoResult extends RequestResult {
    /**
     * Stays null until AqiDetailInfoRequest.loadResponse assigns the parsed body, so readers must
     * check it first.
     */
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public String situsName;
            public Current current;
            public Forecast forecast;
            public AirHourly airHourly;

            public static class Current {
                public String publish;
                public String text;
                public String color;
                public String title;
                public int aqi;
                public Rank rank;

                public static class Rank {
                    public String ranking;
                    public String rankingTitle;
                    public String beatRateDesc;
                }
            }

            public static class Forecast {
                public String title;
                /**
                 * Has no initializer, so it is null unless the JSON mapping sets it. Check it
                 * before iterating.
                 */
                public ArrayList<Items> items;

                public static class Items {
                    public int aqi;
                    public String color;
                    /** yyyy-MM-dd */
                    public String dateStr;
                    public String dateName;
                    public String title;
                }
            }

            public static class AirHourly {
                public String title;
                public ArrayList<Items> items;

                /**
                 * Shaped like the forecast items, but with one datetime instead of dateStr and
                 * dateName, so the two Items classes cannot be used in place of each other.
                 */
                public static class Items {
                    public int aqi;
                    public String color;
                    /** yyyy-MM-dd HH:mm:ss */
                    public String datetime;
                    public String title;
                }
            }
        }
    }
}
