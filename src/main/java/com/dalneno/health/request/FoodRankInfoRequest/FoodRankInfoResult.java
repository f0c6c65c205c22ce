/*
 * Tree that fromJson fills for the rank response. result holds a tip, a title, a summary and three
 * lists: explanation entries, filter categories with int ids, and ranked Items. Each list and each
 * field stays null until it is parsed, so readers check each one separately.
 */
package com.dalneno.health.request.FoodRankInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class FoodRankInfoResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public String tip;

            public ArrayList<Explain> explain;
            public ArrayList<FilterCategorys> filterCategorys;
            public ArrayList<Items> items;

            public String title;
            public String summary;

            /**
             * gi, gl and nutrientValue are kept as strings, so any numeric use needs the caller to
             * parse them.
             */
            public static class Items {
                public String category;
                public String name;
                public String initials;
                public String imageUrl;
                public String act;
                public String gi;
                public String gl;
                public String nutrientValue;
                /**
                 * categoryId is an int, while id is a long, like the ids in the category list and
                 * match requests.
                 */
                public int categoryId;
                public long id;
            }

            /**
             * Each entry pairs a name with an int id; the id has the same type as setFilterCateId
             * takes.
             */
            public static class FilterCategorys {
                public String name;
                public int id;
            }

            public static class Explain {
                public String name;
                public String summary;
            }
        }
    }
}
