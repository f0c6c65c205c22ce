/*
 * Holds the parsed important-holiday reply as a list of entries with id and icon.
 */
package com.ralrazo.request.FestivalInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class FestivalInfoResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            /**
             * Null when the reply has no holidays key, since Gson leaves absent fields at their
             * defaults.
             */
            public ArrayList<Holidays> holidays;

            public static class Holidays {
                public int id;
                public String icon;
            }
        }
    }
}
