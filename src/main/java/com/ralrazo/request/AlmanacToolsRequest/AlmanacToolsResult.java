/*
 * The shape that loadResponse parses the tools reply into: a titled list of groups, and in each
 * group, items with a title, icon, act string and stat label.
 */
package com.ralrazo.request.AlmanacToolsRequest;

import com.ralrazo.request.RequestResult;

import java.util.List;

public class AlmanacToolsResult extends RequestResult {
    public Response response;

    public static class Response {
        public String title;
        public List<Groups> groups;

        public static class Groups {
            public String title;
            public List<Items> items;

            public static class Items {
                public String title;
                public Stat stat;
                public String icon;
                public String act;

                public static class Stat {
                    public String label;
                }
            }
        }
    }
}
