/*
 * Holds the parsed city-scene reply. CitySceneRequest.loadResponse fills Response.items from the
 * array it wraps. Each Items entry stands for one JSON object, and the JSON mapper fills each
 * field from the key with the same name, so renaming a field stops it from being filled.
 */
package com.ralrazo.request.CitySceneRequest;

import com.ralrazo.request.RequestResult;

import java.util.List;

public class CitySceneResult extends RequestResult {
    /**
     * Assigned by CitySceneRequest.loadResponse.
     */
    public Response response;

    public static class Response {

        public List<Items> items;

        public static class Items{

            public Cover cover;

            public String id;

            public String desc;

            public String c_comment_on;

            public int create_time;

            public Creator creator;

            public Location location;

            public Recommend recommend;

            public Favors favors;

            /**
             * The num counts are not all the same type: see, favors and comments use String while
             * photos uses int, so callers must parse the String ones before doing arithmetic.
             */
            public See see;

            public Comments comments;

            public Photos photos;

            public String hotscore;

            public String weather_stat;

            public String adflag;

            public int approve_stat;

            public static class Cover{
                public String id;
            }

            public static class Creator{
                public int id;
            }

            public static class Comments {
                public String num;
            }
            public static class Photos {
                public int num;
            }

            public static class See {
                public String num;
            }

            public static class Favors{
                public String num;
            }

            public static class Recommend{
                public int score;
            }
            public static class Location {
                public String address;
                public String city;
                public String address_short;
            }
        }

    }
}
