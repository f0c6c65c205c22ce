/*
 * Parsed food search reply: one page of items with id, name, initials, image and act link, plus
 * hasNext telling whether another page exists.
 */
package com.dalneno.health.request.SearchFoodRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class SearchFoodResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public ArrayList<Items> items;
            public boolean hasNext;

            public static class Items {
                public String initials;
                public String imageUrl;
                public long id;
                public String act;
                public String name;
            }
        }
    }
}
