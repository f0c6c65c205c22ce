/*
 * Tree that fromJson fills for the rank config. Each Items entry has a type, a name, an int id and
 * its own list of FilterItems, and each FilterItems entry is a name with an int id.
 */
package com.dalneno.health.request.FoodRankConfigRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class FoodRankConfigResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public ArrayList<Items> items;

            public static class Items {
                public String type;
                public String name;
                public int id;

                /**
                 * A second-level list that can be null per item, so readers check it as well as
                 * items.
                 */
                public ArrayList<FilterItems> filterItems;

                public static class FilterItems {
                    public String name;
                    public int id;
                }
            }
        }
    }
}
