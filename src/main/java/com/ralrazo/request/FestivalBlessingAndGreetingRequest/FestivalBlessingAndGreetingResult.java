/*
 * Holds the parsed festival notice reply: response wraps a result with two lists, greetings and
 * blessings, whose entries share the same act, id and icon fields.
 */
package com.ralrazo.request.FestivalBlessingAndGreetingRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class FestivalBlessingAndGreetingResult extends RequestResult {
    /**
     * Set by FestivalBlessingAndGreetingRequest.loadResponse; null until then.
     */
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public ArrayList<Greetings> greetings;
            public ArrayList<Blessings> blessings;

            public static class Greetings {
                public String act;
                public int id;
                public String icon;
            }

            public static class Blessings {
                public String act;
                public int id;
                public String icon;
            }
        }
    }
}
