/*
 * Holds the parsed history reply as a list of items, each with id, title, act and year.
 */
package com.ralrazo.request.HistoryTodayRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class HistoryTodayResult extends RequestResult {

    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            /**
             * Null when the reply has no items key, since Gson leaves absent fields unset.
             */
            public ArrayList<Items> items;

            public static class Items {
                public int id;
                public String title;
                public String act;
                /**
                 * year is a String, so no numeric parsing happens here.
                 */
                public String year;
            }
        }
    }
}
