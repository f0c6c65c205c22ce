/*
 * Data holders for the hot-scene reply, filled by HotSceneRequest.loadResponse from the wrapped
 * JSON. Field names follow the reply's keys, and the nested classes mirror its nesting. Response
 * holds the items list, and each Items carries one post's fields plus small objects for photos,
 * location, creator, cover and the counters.
 */
package com.ralrazo.request.HotSceneRequest;

import com.ralrazo.request.RequestResult;

import java.util.List;

public class HotSceneResult extends RequestResult
{
    /**
     * Stays null until loadResponse assigns it.
     */
    public Response response;

    public static class Response
    {

        /**
         * Filled from the "items" key that loadResponse adds around the server's array; renaming
         * this field breaks that match.
         */
        public List<Items> items; //关键词：items

        public static class Items
        {

            public String desc;
            public Photos photos;
            public Location location;
            public String id;
            public String source;
            public String approve_stat;
            public String c_comment_on;
            public String weather_stat;
            public int hotscore;
            public Creator creator;
            public int create_time;
            public String adflag;
            public Cover cover;
            /**
             * Favors, comments and see carry their num as a String, while photos.num is an int, so
             * callers must parse the former before doing arithmetic.
             */
            public Favors favors;
            public Comments comments;
            public Recommend recommend;
            public See see;

            public static class Photos
            {

                public int num;
            }

            public static class Location
            {

                public String city;
                public String address_short;
                public String address;
            }

            public static class Creator
            {

                public int id;
            }

            public static class Cover
            {

                public String id;
            }

            public static class Favors
            {

                public String num;
            }

            public static class Comments
            {

                public String num;
            }

            public static class Recommend
            {

                public int score;
            }

            public static class See
            {

                public String num;
            }

        }
    }

}
